/*
 * Turns a web service reply into one callback call with the same three-argument shape used by the
 * two error handlers. A status of 200 or 202 counts as success: a JSON body is parsed by the
 * parser chosen from the command string, and the raw body then goes to the shared response
 * validator together with the config data. The two results of the validator reach the callback
 * along with the parsed value. Any other status skips parsing, so the callback gets a null list
 * and the status description as the error message.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.StoredCard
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
 * The body text arrives already read as responseValue; response is used here only for its status
 * code.
 */
suspend fun handleTokenisedCardResponse(
    response: HttpResponse,
    command: String,
    responseValue: String,
    config: PayuConfig,
    function: (ArrayList<StoredCard>?, String?, String?) -> Unit
) {
    // Typed Any? because each parser returns its own result type; the value stays null whenever
    // the body is not JSON.
    var parsedData: Any? = null
    // Assigned once in each branch: null on success and the HTTP status description on failure.
    val errorMessage: String?
    if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
        // A non-JSON success body skips parsing but is still passed to the validator below, so the
        // callback gets a null list with the validator's verdict on that text.
        if (PayuUtils().isJsonString(responseValue)) {
            // Exact, case-sensitive match on the command. Each listed command builds a new parser
            // instance, the three sign-in OTP commands share one parser, and any other command
            // falls through to decoding the body as a stored-card list with the shared json
            // instance.
            when (command) {
                "checkoutx_IFSC" -> {
                    parsedData = FetchIFSCDetailsParser().getParsedData(responseValue)
                }
                "validate_fetch_assets" -> {
                    parsedData = FetchAdsInformationParser().getParsedData(responseValue)
                }
                "payment_related_details_for_mobile_sdk" -> {
                    parsedData = GetPaymentRelatedDetails().getParsedData(responseValue)
                }
                "check_isDomestic" -> {
                    parsedData = CheckIsDomesticParser().getParsedData(responseValue)
                }
                "get_sdk_configuration" -> {
                    parsedData = GetSdkConfigParser().getParsedData(responseValue)
                }
                "validate_offer_details" -> {
                    parsedData = ValidateOfferDetailsParser().getParsedData(responseValue)
                }
                "eligibleBinsForEMI" -> {
                    parsedData = GetEligibleBinsForEMIParser().getParsedData(responseValue)
                }
                "get_checkout_details" -> {
                    parsedData = GetCheckoutDetailsParser().getParsedData(responseValue)
                }
                "get_checkout_details_dynamic" -> {
                    parsedData = GetPaymentInstrumentParser().getParsedData(responseValue)
                }
                "get_all_offer_details" -> {
                    parsedData = GetAllOfferDetailsParser().getParsedData(responseValue)
                }
                "get_merchant_ibibo_codes" -> {
                    parsedData = GetIbiboCodesParser().getParsedData(responseValue)
                }
                "getBinInfo" -> {
                    parsedData = GetBinInfoParser().getParsedData(responseValue)
                }
                "get_payment_details" -> {
                    parsedData = GetPaymentDetailsParser().getParsedData(responseValue)
                }
                "fetch_quick_pay_option" -> {
                    parsedData = QuickPayParser().getParsedData(responseValue)
                }
                "vas_for_mobile_sdk" -> {
                    parsedData = VASForMobileSdkParser().getParsedData(responseValue)
                }
                "get_transaction_info" -> {
                    parsedData = GetTransactionInfoParser().getParsedData(responseValue)
                }
                "getEmiAmountAccordingToInterest" -> {
                    parsedData = GetEmiAmountAccordingToInterestParser().getParsedData(responseValue)
                }
                "get_payment_instrument" -> {
                    parsedData = GetTokenisedCardParser().getParsedData(responseValue)
                }
                "verify_payment" -> {
                    parsedData = VerifyPaymentParser().getParsedData(responseValue)
                }
                "send_sign_in_otp",
                "resend_sign_in_otp",
                "verify_sign_in_otp" -> {
                    parsedData = GlobalVaultSendOtpParser().getParsedData(responseValue)
                }
                else -> {
                    // Unknown commands are decoded as a list of stored cards
                    parsedData = json.decodeFromString<ArrayList<StoredCard>?>(responseValue)
                }
            }
        }
        errorMessage = null
        parsedData = parsedData as ArrayList<StoredCard>?
        val response = PayUWebService.responseValidator.validateResponse("status", 0, "msg", responseValue, config.data, errorMessage)
        // The first and second values of the validator's pair are passed on as the callback's
        // second and third arguments.
        function(parsedData, response.first, response.second)
    } else {
        // The reason phrase of the status is used as the error message; for example, a 404 gives
        // "Not Found".
        errorMessage = response.status.description
        // The body is still validated on failure, so any status and message fields it carries can
        // reach the caller along with the HTTP reason.
        val response1 = PayUWebService.responseValidator.validateResponse("status", 0, "msg", responseValue, config.data, errorMessage)
        // No parsing is attempted on this path, so the card list is always null here.
        function(null,response1.first, response1.second)
    }
}
