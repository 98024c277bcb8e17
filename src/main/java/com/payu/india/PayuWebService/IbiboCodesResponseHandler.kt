/*
 * Converts a completed HTTP response into the callback's response, status and message. On OK or
 * Accepted, the raw body text becomes the status and, if it is JSON, is parsed by a parser chosen
 * from the command name. Any other status code gives no parsed response and uses the HTTP status
 * description as the message. In both branches, status and message pass through the shared
 * response validator before the callback runs once.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuResponsePg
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

/**
 * responseValue is body text that has already been read, and response is used only for its status
 * code. command must equal one of the case labels below to get a dedicated parser.
 */
class IbiboCodesResponseHandler(
    private val response: HttpResponse,
    private val command: String,
    private val responseValue: String,
    private val request: PayUValidateGenerateRequestModel,
    private val callback: (payuResponsePg: PayuResponsePg?, status: String?, message: String?) -> Unit
) {
    /**
     * Both branches assign status and message before the validator reads them, which is why the
     * two can be declared without initial values.
     */
    fun handle() {
        var status: String
        var message: String?
        var responseToSend = if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
            // Only 200 and 202 count as success, so a 201 or a 204 takes the else branch and
            // yields a null response.
            status = responseValue
            message = null
            // Pick the parser matching the command; unknown commands fall back to plain JSON decoding
            val parsedData: Any? = if (PayuUtils().isJsonString(responseValue)) {
                // The three OTP commands share one parser. get_checkout_details and
                // get_checkout_details_dynamic use different parsers, and get_payment_instrument
                // maps to the tokenised-card parser, not the payment-instrument one.
                when (command) {
                    "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(responseValue)
                    "send_sign_in_otp", "resend_sign_in_otp", "verify_sign_in_otp" ->
                        GlobalVaultSendOtpParser().getParsedData(responseValue)
                    "validate_fetch_assets" -> FetchAdsInformationParser().getParsedData(responseValue)
                    "payment_related_details_for_mobile_sdk" -> GetPaymentRelatedDetails().getParsedData(responseValue)
                    "check_isDomestic" -> CheckIsDomesticParser().getParsedData(responseValue)
                    "get_sdk_configuration" -> GetSdkConfigParser().getParsedData(responseValue)
                    "validate_offer_details" -> ValidateOfferDetailsParser().getParsedData(responseValue)
                    "eligibleBinsForEMI" -> GetEligibleBinsForEMIParser().getParsedData(responseValue)
                    "get_checkout_details" -> GetCheckoutDetailsParser().getParsedData(responseValue)
                    "get_checkout_details_dynamic" -> GetPaymentInstrumentParser().getParsedData(responseValue)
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
                    else -> json.decodeFromString<PayuResponsePg?>(responseValue)
                }
            } else {
                // A success body that is not JSON still reaches the callback, with a null response
                // and the raw body as status.
                null
            }
            // This cast throws ClassCastException unless the chosen parser returned a
            // PayuResponsePg or null.
            parsedData as PayuResponsePg?
        } else {
            status = responseValue
            // On failure the body text is still used as status, and the HTTP reason phrase becomes
            // the message, for example Bad Request for a 400.
            message = response.status.description
            null
        }
        // The same key names status and msg and the value 0 are passed for every command, and the
        // returned pair replaces status and message in the callback.
        val responseValidation =
            PayUWebService.responseValidator.validateResponse("status", 0, "msg", status, request.postDataString, message)
        callback(
            responseToSend,
            responseValidation.first,
            responseValidation.second
        )
    }
}
