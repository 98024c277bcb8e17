/*
 * Turns a completed HTTP response into a callback result for a given command. A 200 or 202 status
 * with a JSON body goes to the parser matched to the command string, or is decoded straight into
 * PayuResponsePg when no parser matches. Any other status keeps the status description as the
 * error message instead. In every case the raw body and the error message then pass through the
 * shared response validator, and the callback receives the parsed object plus the validator's two
 * strings.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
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

import kotlinx.serialization.StringFormat
import kotlinx.serialization.serializer

import kotlin.reflect.typeOf

/**
 * Holds one response and its body text, which is passed in separately from the response; each
 * invoke reruns the parsing and calls the callback once.
 */
class IbiboCodesSuccessHandler(
    private val response: HttpResponse,
    private val command: String,
    private val responseValue: String,
    private val config: PayuConfig,
    private val callback: (PayuResponsePg?, String?, String?) -> Unit
) {

    /**
     * The opt-in is for typeOf, which the fallback decoding branch uses to build a serializer at
     * runtime.
     */
    @OptIn(ExperimentalStdlibApi::class)
    operator fun invoke() {
        var errorMessage: String? = null
        // Stays null when the body is not JSON or the status is not a success, and the callback
        // then gets null.
        var parsedData: Any? = null

        // Only these two statuses count as success; e.g. 201 or 204 falls to the error branch
        // below.
        if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
            // Only JSON bodies are parsed; the command picks the parser, anything unknown is decoded directly
            if (PayuUtils().isJsonString(responseValue)) {
                // Several OTP commands share one parser; matching is exact and case-sensitive, so
                // any unlisted spelling goes to the generic decoder.
                parsedData = when (command) {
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
                    "getEmiAmountAccordingToInterest" ->
                        GetEmiAmountAccordingToInterestParser().getParsedData(responseValue)
                    "get_payment_instrument" -> GetTokenisedCardParser().getParsedData(responseValue)
                    "verify_payment" -> VerifyPaymentParser().getParsedData(responseValue)
                    else -> {
                        // Looks up the serializer for nullable PayuResponsePg from the format's
                        // module; a body that does not fit that shape throws a
                        // SerializationException out of invoke.
                        val format = json as StringFormat
                        format.decodeFromString(
                            format.serializersModule.serializer(typeOf<PayuResponsePg?>()),
                            responseValue
                        )
                    }
                }
            }
            // Every parser's result must be a PayuResponsePg or null, otherwise this cast throws
            // ClassCastException.
            parsedData = parsedData as PayuResponsePg?
        } else {
            // The body is not parsed here, but it still reaches the validator below.
            errorMessage = response.status.description
        }

        // Runs for success and failure alike, with errorMessage null on any success status.
        val validated = PayUWebService.responseValidator.validateResponse(
            "status", 0, "msg", responseValue, config.data, errorMessage
        )
        // The validator's first and second components fill the callback's second and third
        // arguments.
        callback(parsedData as PayuResponsePg?, validated.component1(), validated.component2())
    }
}
