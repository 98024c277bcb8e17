/*
 * Turns a finished HTTP call into a callback result. On a 200 or 202 status with a JSON body, it
 * picks a parser by the command string and casts the parsed value to PayuResponsePg. Otherwise the
 * response stays null, and for other statuses the status description becomes the error. The shared
 * response validator then runs on the raw body, the request's post data and that error, and its
 * two strings go to the callback with the response.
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
 * The body text arrives separately in data rather than being read from httpResponse here, so
 * httpResponse only supplies the status; command selects the parser and newRequest supplies the
 * post data for validation.
 */
class FetchQuickPayResponseHandler(private val httpResponse: HttpResponse, private val command: String, private val data: String, private val newRequest: PayUValidateGenerateRequestModel, private val callback: (PayuResponsePg?, String?, String?) -> Unit) {

    fun invoke() {
        // Each of these is set on only one branch, so the callback gets a response or an error
        // message, or neither when a 200 or 202 body is not JSON.
        var payuResponse: PayuResponsePg? = null
        var errorMessage: String? = null
        val responseString = data

        // Only 200 and 202 count as success; any other status, including other 2xx codes such as
        // 201, skips parsing, leaves payuResponse null and sets errorMessage to the status
        // description.
        if (httpResponse.status == HttpStatusCode.OK || httpResponse.status == HttpStatusCode.Accepted) {
            var parsed: Any? = null
            // Only JSON bodies are parsed; anything else leaves the response empty
            if (PayuUtils().isJsonString(responseString)) {
                // Matching is exact and case-sensitive and the names mix styles, so "getBinInfo"
                // matches while "get_bin_info" falls through to the generic decode; parsers also
                // differ from their commands, as with get_checkout_details_dynamic using the
                // payment instrument parser and get_payment_instrument using the tokenised card
                // parser.
                when (command) {
                    "get_sdk_configuration" -> {
                        parsed = GetSdkConfigParser().getParsedData(responseString)
                    }
                    "fetch_quick_pay_option" -> {
                        parsed = QuickPayParser().getParsedData(responseString)
                    }
                    "validate_offer_details" -> {
                        parsed = ValidateOfferDetailsParser().getParsedData(responseString)
                    }
                    "validate_fetch_assets" -> {
                        parsed = FetchAdsInformationParser().getParsedData(responseString)
                    }
                    "get_merchant_ibibo_codes" -> {
                        parsed = GetIbiboCodesParser().getParsedData(responseString)
                    }
                    "payment_related_details_for_mobile_sdk" -> {
                        parsed = GetPaymentRelatedDetails().getParsedData(responseString)
                    }
                    "vas_for_mobile_sdk" -> {
                        parsed = VASForMobileSdkParser().getParsedData(responseString)
                    }
                    "get_checkout_details" -> {
                        parsed = GetCheckoutDetailsParser().getParsedData(responseString)
                    }
                    "get_payment_details" -> {
                        parsed = GetPaymentDetailsParser().getParsedData(responseString)
                    }
                    "get_checkout_details_dynamic" -> {
                        parsed = GetPaymentInstrumentParser().getParsedData(responseString)
                    }
                    "eligibleBinsForEMI" -> {
                        parsed = GetEligibleBinsForEMIParser().getParsedData(responseString)
                    }
                    "get_all_offer_details" -> {
                        parsed = GetAllOfferDetailsParser().getParsedData(responseString)
                    }
                    "getBinInfo" -> {
                        parsed = GetBinInfoParser().getParsedData(responseString)
                    }
                    "get_payment_instrument" -> {
                        parsed = GetTokenisedCardParser().getParsedData(responseString)
                    }
                    "getEmiAmountAccordingToInterest" -> {
                        parsed = GetEmiAmountAccordingToInterestParser().getParsedData(responseString)
                    }
                    "get_transaction_info" -> {
                        parsed = GetTransactionInfoParser().getParsedData(responseString)
                    }
                    "checkoutx_IFSC" -> {
                        parsed = FetchIFSCDetailsParser().getParsedData(responseString)
                    }
                    "check_isDomestic" -> { parsed = CheckIsDomesticParser().getParsedData(responseString)
                    }
                    "verify_payment" -> {
                        parsed = VerifyPaymentParser().getParsedData(responseString)
                    }

                    "send_sign_in_otp" -> {
                        // Send, resend and verify sign-in OTP responses all go through the same
                        // parser.
                        parsed = GlobalVaultSendOtpParser().getParsedData(responseString)
                    }
                    "resend_sign_in_otp" -> {
                        parsed = GlobalVaultSendOtpParser().getParsedData(responseString)
                    }
                    "verify_sign_in_otp" -> {
                        parsed = GlobalVaultSendOtpParser().getParsedData(responseString)
                    }

                    else -> {
                        // Any other command decodes the body straight into PayuResponsePg with the
                        // shared json instance; a body that fails to decode throws out of invoke
                        // instead of reaching the callback.
                        parsed = json.decodeFromString<PayuResponsePg?>(responseString)
                    }
                }
            }
            // Each parser must yield a PayuResponsePg or null: a null passes the nullable cast,
            // while a value of another type throws ClassCastException.
            payuResponse = parsed as PayuResponsePg?
        } else
            errorMessage = httpResponse.status.description

        // Validation runs on every path, success included, with the raw body even when parsing was
        // skipped, so the two strings come from the validator rather than from the parsed
        // response.
        val responseValidator = PayUWebService.responseValidator

        val (first, second) = responseValidator.validateResponse(
                "status",
                0,
                "responseMessage",
                responseString,
                newRequest.postDataString,
                errorMessage
        )

        // The parsed response, null on a non-success status or a non-JSON body, goes out with the
        // validator's pair in its declared order.
        callback(payuResponse, first, second)
    }

}
