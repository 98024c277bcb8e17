/*
 * Routes a successful HTTP answer to a parser chosen by its command string.
 * runUpdateDeviceIdRequest reads the body off the main thread first. It then builds
 * UpdateDeviceIdResponseHandler on Dispatchers.Main with the response, the command (empty when the
 * model had none) and the body text, and calls run once. Each run creates a fresh parser instance
 * for the matched command, so no parser state carries over between calls. The only shared object
 * is the json instance used for commands without their own parser. The HttpResponse is consulted
 * only for its status, since the body arrives already read as text.
 */
package com.payu.india.PayuWebService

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

/**
 * Picks a parser for a successful response body by the command that produced it.
 */
class UpdateDeviceIdResponseHandler(
    private val response: HttpResponse,
    private val command: String,
    private val responseValue: String,
) {
    /**
     * Two checks gate parsing: the status must be 200 or 202, and then the text must pass
     * PayuUtils.isJsonString. For example, a 202 answer with command "getBinInfo" and a JSON body
     * goes to GetBinInfoParser, while a 200 answer with an HTML body passes neither check. Command
     * and parser names do not always line up: "get_checkout_details_dynamic" maps to
     * GetPaymentInstrumentParser and "get_payment_instrument" to GetTokenisedCardParser. An
     * exception thrown by a parser leaves run, passes out of withContext in
     * runUpdateDeviceIdRequest and is caught there by its general Exception branch.
     */
    suspend fun run() {
        // Only 200 and 202 count as success. Every other status skips parsing.
        if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
            // Bodies that aren't JSON reach no parser at all, so each parser below only sees JSON
            // text.
            if (PayuUtils().isJsonString(responseValue)) {
                // Commands are matched by exact, case-sensitive string. Keep the mixed snake_case
                // and camelCase spellings exactly as written. The three sign-in OTP commands share
                // one parser.
                when (command) {
                    "checkoutx_IFSC" ->
                        FetchIFSCDetailsParser().getParsedData(responseValue)

                    "send_sign_in_otp",
                    "resend_sign_in_otp",
                    "verify_sign_in_otp"
                    ->
                        GlobalVaultSendOtpParser().getParsedData(responseValue)
                    "validate_fetch_assets" ->
                        FetchAdsInformationParser().getParsedData(responseValue)

                    "payment_related_details_for_mobile_sdk" ->
                        GetPaymentRelatedDetails().getParsedData(responseValue)
                    "check_isDomestic" ->
                        CheckIsDomesticParser().getParsedData(responseValue)
                    "get_sdk_configuration" ->
                        GetSdkConfigParser().getParsedData(responseValue)
                    "validate_offer_details" ->
                        ValidateOfferDetailsParser().getParsedData(responseValue)
                    "eligibleBinsForEMI" ->
                        GetEligibleBinsForEMIParser().getParsedData(responseValue)
                    "get_checkout_details" ->
                        GetCheckoutDetailsParser().getParsedData(responseValue)
                    "get_checkout_details_dynamic" ->
                        GetPaymentInstrumentParser().getParsedData(responseValue)
                    "get_all_offer_details" ->
                        GetAllOfferDetailsParser().getParsedData(responseValue)
                    "get_merchant_ibibo_codes" ->
                        GetIbiboCodesParser().getParsedData(responseValue)
                    "getBinInfo" ->
                        GetBinInfoParser().getParsedData(responseValue)
                    "get_payment_details" ->
                        GetPaymentDetailsParser().getParsedData(responseValue)
                    "fetch_quick_pay_option" ->
                        QuickPayParser().getParsedData(responseValue)
                    "vas_for_mobile_sdk" ->
                        VASForMobileSdkParser().getParsedData(responseValue)
                    "get_transaction_info" ->
                        GetTransactionInfoParser().getParsedData(responseValue)
                    "getEmiAmountAccordingToInterest" ->
                        GetEmiAmountAccordingToInterestParser().getParsedData(responseValue)
                    "get_payment_instrument" ->
                        GetTokenisedCardParser().getParsedData(responseValue)
                    "verify_payment" ->
                        VerifyPaymentParser().getParsedData(responseValue)

                    else -> {
                        // Commands with no dedicated parser, including an empty command, fall back
                        // to a generic decode through the shared json instance.
                        json.parseToJsonElement(responseValue)
                    }
                }
            }
        } else if (response.status != HttpStatusCode.OK && response.status != HttpStatusCode.Accepted) {
            // Holds the status's text, for example "Not Found" for 404.
            val responseError = response.status.description
        }
    }
}
