/*
 * Turns an HTTP response into the three-part callback of an EMI bins request. `handle` first
 * checks the status. On 200 or 202 it routes a JSON body to a parser chosen by the command string.
 * It casts the result to a bin list and always passes the raw body through the shared response
 * validator. The validator's pair becomes the callback's second and third arguments. All inputs
 * are fixed at construction, so `handle` holds no state of its own between calls.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.EligibleEmiBins
import com.payu.india.Model.PayuConfig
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

internal class EligibleBinsEmiResponseHandler (
    private val response: HttpResponse,
    private val command: String,
    private val responseValue: String,
    private val config: PayuConfig,
    private val callback: ((ArrayList<EligibleEmiBins>?, String?, String?) -> Unit),
) {


    /**
     * The suppression covers the unchecked generic cast of whatever the chosen parser returns.
     */
    @Suppress("UNCHECKED_CAST")
    fun handle() {
        // Stays null on every success path; only a status other than 200 or 202 fills it, with the
        // status description.
        var result: String? = null
        // Only 200 and 202 count as success, so a 204 or any 3xx response takes the error branch
        // even though it is not a failure code.
        val parsedData: ArrayList<EligibleEmiBins>? = if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
            // A success status with a non-JSON body yields a null list without setting result, so
            // the validator sees no error text.
            val data: Any? = if (PayuUtils().isJsonString(responseValue)) {
                // Matching is exact and case-sensitive. For example, "eligibleBinsForEMI" uses its
                // parser, while "EligibleBinsForEMI" falls through to direct decoding.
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
                    // Unknown commands are decoded directly into the expected result type
                    else -> json.decodeFromString<ArrayList<EligibleEmiBins>?>(responseValue)
                }
            } else {
                // A null here reaches the callback as a null list, just like an error status.
                null
            }
            // Because of erasure, only the ArrayList class is checked at runtime, not the element
            // type. A non-null parser result of any other class throws ClassCastException.
            data as ArrayList<EligibleEmiBins>?
        } else {
            // For a 404 this is "Not Found", and the validator then receives it as the error text.
            result = response.status.description
            null
        }
        // The raw body is passed in both branches, so the validator can build its status and
        // message even from an error response body.
        val returnData = PayUWebService.responseValidator.validateResponse("status", 0, "msg", responseValue, config.data, result)
        // On an error status the list is null, and the only information left is the validator's
        // pair.
        callback( parsedData, returnData.first, returnData.second )
    }
}
