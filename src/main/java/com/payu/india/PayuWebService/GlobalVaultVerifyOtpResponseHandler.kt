/*
 * Converts a finished HTTP response into the callback's result, made of parsed data, a status and
 * a message. invoke first checks the HTTP status. Only an OK or Accepted response whose body is a
 * JSON string gets parsed, by a parser chosen from the command name. Every path ends by passing
 * the body, the request's post data and any status error text to the shared response validator,
 * whose two results go to onResult with the parsed value.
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

class GlobalVaultVerifyOtpResponseHandler(
    private val response: HttpResponse,
    private val command: String,
    private val responseValue: String,
    private val request: PayUValidateGenerateRequestModel,
    private val onResult: (PostDataPg?, String?, String?) -> Unit
) {
    fun invoke() {
        // Stays null unless the status is OK or Accepted and the body is JSON, so every other path
        // reports null data.
        var postApiData: Any? = null
        // The body is parsed only for OK / Accepted responses
        val codeError =
            if (response.status != HttpStatusCode.OK && response.status != HttpStatusCode.Accepted) {
                // The HTTP status description becomes the error text, and the body is left
                // unparsed. For example, a 404 response gives the status description as codeError.
                response.status.description
            } else {
                // A body that is not a JSON string is not parsed, so postApiData stays null, yet
                // codeError is still null because the status was accepted.
                if (PayuUtils().isJsonString(responseValue)) {
                    // Each command name picks exactly one parser. The three sign-in OTP commands
                    // (send, resend and verify) share the same parser. Any command not listed is
                    // decoded straight into PostDataPg? with the shared json instance.
                    postApiData = when (command) {
                        "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(responseValue)
                        "send_sign_in_otp",
                        "resend_sign_in_otp",
                        "verify_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(responseValue)

                        "validate_fetch_assets" -> FetchAdsInformationParser().getParsedData(responseValue)
                        "payment_related_details_for_mobile_sdk" -> GetPaymentRelatedDetails().getParsedData(
                            responseValue
                        )

                        "check_isDomestic" -> CheckIsDomesticParser().getParsedData(responseValue)
                        "get_sdk_configuration" -> GetSdkConfigParser().getParsedData(responseValue)
                        "validate_offer_details" -> ValidateOfferDetailsParser().getParsedData(
                            responseValue
                        )

                        "eligibleBinsForEMI" -> GetEligibleBinsForEMIParser().getParsedData(
                            responseValue
                        )

                        "get_checkout_details" -> GetCheckoutDetailsParser().getParsedData(responseValue)
                        "get_checkout_details_dynamic" -> GetPaymentInstrumentParser().getParsedData(
                            responseValue
                        )

                        "get_all_offer_details" -> GetAllOfferDetailsParser().getParsedData(
                            responseValue
                        )

                        "get_merchant_ibibo_codes" -> GetIbiboCodesParser().getParsedData(
                            responseValue
                        )

                        "getBinInfo" -> GetBinInfoParser().getParsedData(responseValue)
                        "get_payment_details" -> GetPaymentDetailsParser().getParsedData(
                            responseValue
                        )

                        "fetch_quick_pay_option" -> QuickPayParser().getParsedData(
                            responseValue
                        )

                        "vas_for_mobile_sdk" -> VASForMobileSdkParser().getParsedData(
                            responseValue
                        )

                        "get_transaction_info" -> GetTransactionInfoParser().getParsedData(
                            responseValue
                        )

                        "getEmiAmountAccordingToInterest" -> GetEmiAmountAccordingToInterestParser().getParsedData(responseValue)
                        "get_payment_instrument" -> GetTokenisedCardParser().getParsedData(
                            responseValue
                        )

                        "verify_payment" -> VerifyPaymentParser().getParsedData(
                            responseValue
                        )

                        else -> json.decodeFromString<PostDataPg?>(responseValue)
                    }
                }
                // This null is the value of the success branch, so codeError is null whenever the
                // status is OK or Accepted, whether or not the body was parsed.
                null
            }
        // The same body text and post data go to the validator on both paths, and only codeError
        // tells an HTTP failure apart from a success.
        val (status, message) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "responseMessage",
            responseValue,
            request.postDataString,
            codeError
        )
        // The parsed value is cast to PostDataPg? before it is handed over. A null from a failed
        // status or a non-JSON body is passed through as null.
        onResult(postApiData as PostDataPg?, status, message)
    }
}
