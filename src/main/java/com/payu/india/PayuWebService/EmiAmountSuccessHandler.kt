/*
 * Turns an HTTP response for a named command into parsed data plus a validated status pair, and
 * hands both to a callback. On a 200 or 202 status with a JSON body, the command string picks the
 * parser, and an unmatched command falls back to direct decoding. Any other status contributes its
 * status description as the error message. On every path that reaches the end, the raw body goes
 * to the shared response validator, and the callback receives the data (or null) with the
 * validator's two strings, in the same shape the client-error and exception handlers use.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuEmiAmountAccordingToInterest
import com.payu.india.PayUDataFetcher.PayUParser.CheckIsDomesticParser
import com.payu.india.PayUDataFetcher.PayUParser.FetchAdsInformationParser
import com.payu.india.PayUDataFetcher.PayUParser.json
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
import com.payu.india.Payu.PayuUtils

import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode

import kotlinx.serialization.decodeFromString

/**
 * Holds one response and its already-read body text, so handle() never reads the response stream
 * itself.
 */
class EmiAmountSuccessHandler(
    private val response: io.ktor.client.statement.HttpResponse,
    private val command: String,
    private val responseValue: String,
    private val config: PayuConfig,
    private val callback: (HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>?, String?, String?) -> Unit
) {
    fun handle() {
        // Both stay null unless a branch below sets them, so each path reaches the validator with
        // a defined pair.
        var data: HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>? = null
        var errorMessage: String? = null

        // Only 200 and 202 count as success here; for example, a 201 or 204 goes to the else
        // branch and yields null data.
        if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {

            // A body that fails the JSON check is not parsed: data stays null and errorMessage
            // stays null, yet the body is still passed to the validator below.
            if (PayuUtils().isJsonString(responseValue)) {
                // Commands are matched exactly as strings, including case, and the three sign-in
                // OTP commands share one parser; no branch does anything except set data.
                when (command) {
                    "get_checkout_details" ->
                        data = GetCheckoutDetailsParser().getParsedData(responseValue)

                    "get_checkout_details_dynamic" ->
                        data = GetPaymentInstrumentParser().getParsedData(responseValue)

                    "payment_related_details_for_mobile_sdk" ->
                        data = GetPaymentRelatedDetails().getParsedData(responseValue)

                    "eligibleBinsForEMI" ->
                        data = GetEligibleBinsForEMIParser().getParsedData(responseValue)

                    "validate_offer_details" ->
                        data = ValidateOfferDetailsParser().getParsedData(responseValue)

                    "check_isDomestic" ->
                        data = CheckIsDomesticParser().getParsedData(responseValue)

                    "get_transaction_info" ->
                        data = GetTransactionInfoParser().getParsedData(responseValue)

                    "getBinInfo" ->
                        data = GetBinInfoParser().getParsedData(responseValue)

                    "get_all_offer_details" ->
                        data = GetAllOfferDetailsParser().getParsedData(responseValue)

                    "send_sign_in_otp",
                    "resend_sign_in_otp",
                    "verify_sign_in_otp" ->
                        data = GlobalVaultSendOtpParser().getParsedData(responseValue)

                    "get_merchant_ibibo_codes" ->
                        data = GetIbiboCodesParser().getParsedData(responseValue)

                    "vas_for_mobile_sdk" ->
                        data = VASForMobileSdkParser().getParsedData(responseValue)

                    "get_payment_details" ->
                        data = GetPaymentDetailsParser().getParsedData(responseValue)

                    "fetch_quick_pay_option" ->
                        data = QuickPayParser().getParsedData(responseValue)

                    "checkoutx_IFSC" ->
                        data = FetchIFSCDetailsParser().getParsedData(responseValue)

                    "validate_fetch_assets" ->
                        data = FetchAdsInformationParser().getParsedData(responseValue)

                    "get_sdk_configuration" ->
                        data = GetSdkConfigParser().getParsedData(responseValue)

                    "get_payment_instrument" ->
                        data = GetTokenisedCardParser().getParsedData(responseValue)

                    "verify_payment" ->
                        data = VerifyPaymentParser().getParsedData(responseValue)

                    "getEmiAmountAccordingToInterest" ->
                        data = GetEmiAmountAccordingToInterestParser().getParsedData(responseValue)

                    // Unknown commands are decoded straight into the expected result type
                    else ->
                        data = json.decodeFromString<HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>?>(responseValue)
                }
            }
            // After this line data is either a parser's result or null; nothing in this block sets
            // errorMessage.
            data = data as HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>?
        } else {
            // The status description becomes the error message, for example "Not Found" for a 404,
            // and data stays null.
            errorMessage = response.status.description
        }

        // The validator receives the key names "status" and "msg", the value 0, the raw body,
        // config.data and errorMessage, and returns a pair whose parts become the callback's
        // second and third arguments.
        val validateResponse = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            responseValue,
            config.data,
            errorMessage
        )
        // The callback runs once per handle() call unless a parser, the decoder or the validator
        // throws first; a decodeFromString mismatch raises a kotlinx serialization exception,
        // which skips this call.
        callback(data, validateResponse.first, validateResponse.second)
    }
}
