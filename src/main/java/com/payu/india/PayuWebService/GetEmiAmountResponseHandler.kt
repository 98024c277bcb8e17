/*
 * Turns a completed HTTP response into one call of the three-argument callback: a parsed map or
 * null, then the two values returned by the shared response validator. On status 200 or 202 the
 * body is parsed, if it passes the JSON check, by a parser chosen from the command string, and the
 * error description stays null. Any other status makes the status description the error
 * description and leaves the data null. In every case the raw body, the request's post data and
 * that description go to validateResponse, as in the client-error and exception handlers, which
 * share this callback type.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuEmiAmountAccordingToInterest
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
 * The body arrives as a separate String, so the response object is used only for its status code.
 */
class GetEmiAmountResponseHandler(
    private val response: HttpResponse,
    private val command: String,
    private val responseValue: String,
    private val request: PayUValidateGenerateRequestModel,
    private val responseHandler: (HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>?, String?, String?) -> Unit
) {
    /**
     * Parsing happens before validation, but the parsed object is never given to the validator;
     * only the body text and the status-derived description affect the last two callback
     * arguments.
     */
    fun process() {
        // Remains null unless the status is 200 or 202 and the body passes isJsonString.
        var responseObj: HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>? = null
        // The if-expression yields the error description: null for 200 and 202, and a status
        // description for everything else, including other 2xx codes such as 201.
        val errorDescription = if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
            var parsed: Any? = null
            // A body that fails this check skips every parser, so the callback gets null data
            // while the error description is still null.
            if (PayuUtils().isJsonString(responseValue)) {
                // Picks the parser matching the API command; other commands are decoded as JSON.
                parsed = when (command) {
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
                    else -> json.decodeFromString<HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>?>(responseValue)
                }
            }
            // At runtime only the outer HashMap type is checked, because the generic arguments are
            // erased, which is why the warning is suppressed; a null parsed value casts to null.
            // The null that follows is the branch's value.
            @Suppress("UNCHECKED_CAST")
            responseObj = parsed as HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>?
            null
        } else {
            // For example, status 404 yields "Not Found" here, and responseObj stays null.
            response.status.description
        }
        // The body text is passed for success and error statuses alike; the contents of the
        // returned pair are decided by the validator, and its first element may be null.
        val validationResult: Pair<String?, String> = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            responseValue,
            request.postDataString,
            errorDescription
        )
        // Runs exactly once per process call, after parsing and validation have finished.
        responseHandler(responseObj, validationResult.first, validationResult.second)
    }
}
