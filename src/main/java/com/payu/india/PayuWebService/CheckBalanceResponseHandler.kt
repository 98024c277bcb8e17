/*
 * Turns a completed HTTP response into a callback of (parsed model, status, message). The caller
 * supplies the response, its body text, a command string and the config. On a 200 or 202 status
 * with a JSON body, the command string picks which parser reads the body, and each parser's output
 * is cast to SodexoCardInfo?. A shared validator then derives the status and message from the
 * body, config.data and any HTTP error text, and all three values go to the callback.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.SodexoCardInfo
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
 * Holds everything needed for one response; responseValue is the body already read as text, so
 * handle never reads from the HttpResponse body itself.
 */
class CheckBalanceResponseHandler(
    private val response: HttpResponse,
    private val command: String,
    private val responseValue: String,
    private val config: PayuConfig,
    private val callback: (SodexoCardInfo?, String?, String?) -> Unit
) {

    /**
     * Meant to be called once per response; it fills result and message, asks the validator for
     * the final status and message, then invokes the callback.
     */
    fun handle() {
        // Stays null unless the status is a success code and the body is JSON, so the callback can
        // get a null model even on success.
        var result: SodexoCardInfo? = null
        // Only set on a non-success status, and only then does the validator receive non-null HTTP
        // error text.
        var message: String? = null
        // Only 200 OK and 202 Accepted count as success; for example a 204 or 404 skips parsing
        // and goes to the error branch.
        if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
            // Only JSON bodies are parsed; anything else leaves the result null
            if (PayuUtils().isJsonString(responseValue)) {
                // Dispatch is by exact, case-sensitive command string, so renaming a key changes
                // which parser runs; any unmatched command falls through to direct decoding.
                when (command) {
                    "checkoutx_IFSC" -> {
                        result = FetchIFSCDetailsParser().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    "validate_fetch_assets" -> {
                        result = FetchAdsInformationParser().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    "payment_related_details_for_mobile_sdk" -> {
                        result = GetPaymentRelatedDetails().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    "check_isDomestic" -> {
                        result = CheckIsDomesticParser().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    "get_sdk_configuration" -> {
                        result = GetSdkConfigParser().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    "validate_offer_details" -> {
                        result = ValidateOfferDetailsParser().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    "eligibleBinsForEMI" -> {
                        result = GetEligibleBinsForEMIParser().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    "get_checkout_details" -> {
                        result = GetCheckoutDetailsParser().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    "get_checkout_details_dynamic" -> {
                        // The parser pairing follows the command key, not the parser name: this
                        // key uses GetPaymentInstrumentParser, while get_payment_instrument below
                        // uses GetTokenisedCardParser.
                        result = GetPaymentInstrumentParser().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    "get_all_offer_details" -> {
                        result = GetAllOfferDetailsParser().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    "get_merchant_ibibo_codes" -> {
                        result = GetIbiboCodesParser().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    "getBinInfo" -> {
                        result = GetBinInfoParser().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    "get_payment_details" -> {
                        result = GetPaymentDetailsParser().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    "fetch_quick_pay_option" -> {
                        result = QuickPayParser().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    "vas_for_mobile_sdk" -> {
                        result = VASForMobileSdkParser().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    "get_transaction_info" -> {
                        result = GetTransactionInfoParser().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    "getEmiAmountAccordingToInterest" -> {
                        result = GetEmiAmountAccordingToInterestParser().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    "get_payment_instrument" -> {
                        result = GetTokenisedCardParser().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    "verify_payment" -> {
                        result = VerifyPaymentParser().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    "send_sign_in_otp",
                    "verify_sign_in_otp",
                    "resend_sign_in_otp" -> {
                        // All three sign-in OTP commands share one parser, so their bodies must
                        // follow the same shape.
                        result = GlobalVaultSendOtpParser().getParsedData(responseValue) as SodexoCardInfo?
                    }

                    else -> {
                        // Decodes straight into SodexoCardInfo? with the shared json instance; a
                        // body that does not match the model makes decodeFromString throw, and
                        // that exception leaves handle before the callback runs.
                        result = json.decodeFromString<SodexoCardInfo?>(responseValue)
                    }
                }
            }
        } else {
            // Uses the status's text description, for example "Not Found" for a 404, as the
            // message handed to the validator.
            message = response.status.description
        }
        // Runs on both branches with the key names "status" and "msg", the body, config.data and
        // the optional HTTP message; the returned pair is destructured into status and msg.
        val (status, msg) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            responseValue,
            config.data,
            message
        )
        // Reached on every path that does not throw, with the model possibly null next to the
        // validator's status and message.
        callback(result, status, msg)
    }
}
