/*
 * Turns a finished HTTP response into callback arguments for many command types, not only OTP
 * sending. For a 200 or 202 status with a JSON body, the command string picks a parser, and
 * unknown commands decode straight into PostDataPg; any other status records the status
 * description instead. In every case the raw body, the request's post data and that description go
 * through the shared response validator, whose two results follow the data in the callback.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PostDataPg
import com.payu.india.PayUDataFetcher.PayUParser.CheckIsDomesticParser
import com.payu.india.PayUDataFetcher.PayUParser.FetchAdsInformationParser
import com.payu.india.PayUDataFetcher.PayUParser.FetchIFSCDetailsParser
import com.payu.india.PayUDataFetcher.PayUParser.GetAllOfferDetailsParser
import com.payu.india.PayUDataFetcher.PayUParser.GetBinInfoParser
import com.payu.india.PayUDataFetcher.PayUParser.GetCheckoutDetailsParser
import com.payu.india.PayUDataFetcher.PayUParser.GetEligibleBinsForEMIParser
import com.payu.india.PayUDataFetcher.PayUParser.GetEmiAmountAccordingToInterestParser
import com.payu.india.PayUDataFetcher.PayUParser.GetIbiboCodesParser
import com.payu.india.PayUDataFetcher.PayUParser.GetPaymentDetailsParser
import com.payu.india.PayUDataFetcher.PayUParser.GetPaymentInstrumentParser
import com.payu.india.PayUDataFetcher.PayUParser.GetPaymentRelatedDetails
import com.payu.india.PayUDataFetcher.PayUParser.GetSdkConfigParser
import com.payu.india.PayUDataFetcher.PayUParser.GetTokenisedCardParser
import com.payu.india.PayUDataFetcher.PayUParser.GetTransactionInfoParser
import com.payu.india.PayUDataFetcher.PayUParser.GlobalVaultSendOtpParser
import com.payu.india.PayUDataFetcher.PayUParser.QuickPayParser
import com.payu.india.PayUDataFetcher.PayUParser.VASForMobileSdkParser
import com.payu.india.PayUDataFetcher.PayUParser.ValidateOfferDetailsParser
import com.payu.india.PayUDataFetcher.PayUParser.VerifyPaymentParser
import com.payu.india.PayUDataFetcher.PayUParser.json
import com.payu.india.Payu.PayuUtils

import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode

import kotlinx.serialization.decodeFromString

internal class GlobalVaultSendOtpResponseHandler(
    private val response: HttpResponse,
    private val command: String,
    private val responseValue: String,
    private val request: PayUValidateGenerateRequestModel,
    private val callback: (PostDataPg?, String?, String?) -> Unit
) {

    fun execute() {
        // Stays null unless a success status carries a JSON body, so error responses always
        // deliver null data.
        var postData: PostDataPg? = null
        // Assigned exactly once per branch: null on success and the status text otherwise, then
        // passed to the validator as the error detail.
        val description: String?
        if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
            // Non-JSON bodies are not parsed; known commands use their dedicated parser
            val parsed: Any? = if (PayuUtils().isJsonString(responseValue)) {
                // Matching is exact and case-sensitive. The three sign-in OTP commands share one
                // parser. An unrecognised command falls to a generic decode, where a body that
                // does not fit PostDataPg throws a serialization exception that execute does not
                // catch.
                when (command) {
                    "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(responseValue)
                    "send_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(responseValue)
                    "validate_fetch_assets" -> FetchAdsInformationParser().getParsedData(responseValue)
                    "payment_related_details_for_mobile_sdk" -> GetPaymentRelatedDetails().getParsedData(responseValue)
                    "check_isDomestic" -> CheckIsDomesticParser().getParsedData(responseValue)
                    "get_sdk_configuration" -> GetSdkConfigParser().getParsedData(responseValue)
                    "validate_offer_details" -> ValidateOfferDetailsParser().getParsedData(responseValue)
                    "eligibleBinsForEMI" -> GetEligibleBinsForEMIParser().getParsedData(responseValue)
                    "resend_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(responseValue)
                    "get_checkout_details" -> GetCheckoutDetailsParser().getParsedData(responseValue)
                    "get_checkout_details_dynamic" -> GetPaymentInstrumentParser().getParsedData(responseValue)
                    "verify_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(responseValue)
                    "get_all_offer_details" -> GetAllOfferDetailsParser().getParsedData(responseValue)
                    "get_merchant_ibibo_codes" -> GetIbiboCodesParser().getParsedData(responseValue)
                    "getBinInfo" -> GetBinInfoParser().getParsedData(responseValue)
                    "get_payment_details" -> GetPaymentDetailsParser().getParsedData(responseValue)
                    "fetch_quick_pay_option" -> QuickPayParser().getParsedData(responseValue)
                    "vas_for_mobile_sdk" -> VASForMobileSdkParser().getParsedData(responseValue)
                    "get_transaction_info" -> GetTransactionInfoParser().getParsedData(responseValue)
                    "getEmiAmountAccordingToInterest" -> GetEmiAmountAccordingToInterestParser().getParsedData(responseValue)
                    "get_payment_instrument" -> GetTokenisedCardParser().getParsedData(responseValue)
                    "verify_payment" -> VerifyPaymentParser().getParsedData(responseValue)
                    else -> json.decodeFromString<PostDataPg?>(responseValue)
                }
            } else {
                // A success status with a non-JSON body yields null data, though the raw body
                // still reaches the validator below.
                null
            }
            description = null
            // Each selected parser's result must be a PostDataPg or null; any other type makes
            // this cast throw ClassCastException.
            postData = parsed as PostDataPg?
        } else {
            // For example, a 404 gives Ktor's description "Not Found", which the validator
            // receives alongside the body.
            description = response.status.description
        }
        // Runs for every status, so success and failure share one path for deriving the two
        // message values.
        val checkForError = PayUWebService.responseValidator.validateResponse(
            "status", 0, "responseMessage",
            responseValue, request.postDataString, description
        )
        // Called once per execute, with the validator's two results passed through unchanged after
        // postData.
        callback(postData, checkForError.first, checkForError.second)
    }
}
