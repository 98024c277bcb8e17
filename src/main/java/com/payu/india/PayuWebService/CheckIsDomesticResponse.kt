/*
 * Turns an HTTP response for a named command into a parsed model plus validator output. For status
 * 200 or 202 with a JSON body, the command string picks a parser, and unmatched commands decode
 * straight into CardInformation. A non-JSON body gives a null model. Any other status skips
 * parsing and passes the status description on as the error. Both functions then call the shared
 * responseValidator with the raw text and the request data, and hand the model and the validator's
 * pair to the callback.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.CardInformation
import com.payu.india.Model.PayUValidateGenerateRequestModel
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

/**
 * The callback gets the parsed model, then the validator's first and second strings; the model is
 * null for a non-success status or a non-JSON body.
 */
fun checkIsDomesticResponse(
    response: HttpResponse,
    command: String,
    result : String,
    request: PayUValidateGenerateRequestModel,
    onResult: (response: CardInformation?, result: String?, responseType: String?) -> Unit
) {
    // Assigned only inside the success branch, so it stays null for every other status.
    var parsedClass: CardInformation? = null
    // Holds the error text handed to the validator: null for 200 and 202, otherwise the status
    // description, for example "Not Found" for a 404.
    val description: String? =
        when(response.status.value) {
            200,202 -> {
                // The boolean returned by also is discarded; the branch's value is the null below,
                // and the parse only fills parsedClass as a side effect.
                PayuUtils().isJsonString(result).also { jsonString ->
                    parsedClass =
                        (when {
                            // Command matching is exact and case-sensitive. The three sign-in OTP
                            // commands share one parser. Each parser's result must be a
                            // CardInformation or null, or the cast after this when throws
                            // ClassCastException.
                            jsonString -> when (command) {
                                "payment_related_details_for_mobile_sdk" -> GetPaymentRelatedDetails().getParsedData(
                                    result
                                )
                                "get_checkout_details" -> GetCheckoutDetailsParser().getParsedData(
                                    result
                                )
                                "get_sdk_configuration" -> GetSdkConfigParser().getParsedData(
                                    result
                                )
                                "get_payment_instrument" -> GetTokenisedCardParser().getParsedData(
                                    result
                                )
                                "check_isDomestic" -> CheckIsDomesticParser().getParsedData(result)
                                "get_all_offer_details" -> GetAllOfferDetailsParser().getParsedData(
                                    result
                                )
                                "validate_offer_details" -> ValidateOfferDetailsParser().getParsedData(
                                    result
                                )
                                "getEmiAmountAccordingToInterest" -> GetEmiAmountAccordingToInterestParser().getParsedData(
                                    result
                                )
                                "get_checkout_details_dynamic" -> GetPaymentInstrumentParser().getParsedData(
                                    result
                                )
                                "get_payment_details" -> GetPaymentDetailsParser().getParsedData(
                                    result
                                )
                                "validate_fetch_assets" -> FetchAdsInformationParser().getParsedData(result)
                                "get_transaction_info" -> GetTransactionInfoParser().getParsedData(
                                    result
                                )
                                "get_merchant_ibibo_codes" -> GetIbiboCodesParser().getParsedData(result)
                                "eligibleBinsForEMI" -> GetEligibleBinsForEMIParser().getParsedData(
                                    result
                                )
                                "getBinInfo" -> GetBinInfoParser().getParsedData(result)
                                "fetch_quick_pay_option" -> QuickPayParser().getParsedData(
                                    result
                                )
                                "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(result)
                                "send_sign_in_otp", "resend_sign_in_otp", "verify_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(result)
                                "vas_for_mobile_sdk" -> VASForMobileSdkParser().getParsedData(
                                    result
                                )
                                "verify_payment" -> VerifyPaymentParser().getParsedData(
                                    result
                                )
                                else -> {
                                    // Any other command is decoded straight into CardInformation
                                    json.decodeFromString<CardInformation?>(
                                        result
                                    )
                                }
                            }
                            else -> {
                                // A success body that is not JSON is never parsed, so the callback
                                // gets a null model while the raw text still reaches the
                                // validator.
                                null
                            }
                        }) as CardInformation?
                }
                // A null description tells the validator there was no HTTP-level error.
                null
            }
            else -> response.status.description
        }
    // Runs on success and on failure with the raw response text and the request's post data; the
    // validator decides the callback's message and type strings from these.
    PayUWebService.responseValidator.validateResponse(
        "status", 0, "msg", result, request.postDataString, description
    ).also { responseValidator ->
        onResult(parsedClass, responseValidator.first, responseValidator.second)
    }
}

/**
 * Does the same dispatch as the top-level function, as an extension on PayUWebService, but takes
 * the request data from config.data and names the body responseText.
 */
internal fun PayUWebService.checkIsDomesticResponse(
    response: HttpResponse,
    command: String,
    responseText: String,
    config: PayuConfig,
    onResponse: (CardInformation?, String?, String?) -> Unit
) {
    // Only 200 OK and 202 Accepted count as success; for example, 201 or 204 fall into the error
    // branch and are not parsed.
    val isSuccessStatus = response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted
    // Set only in the failure branch; stays null on success so the validator gets no error
    // message.
    var errorMessage: String? = null
    val result: CardInformation? = if (isSuccessStatus) {
        // A non-JSON body on a success status yields a null model without an error message,
        // leaving the validator to judge the raw text.
        val parsed: Any? = if (PayuUtils().isJsonString(responseText)) {
            when (command) {
                "get_checkout_details" -> GetCheckoutDetailsParser().getParsedData(responseText)
                "get_checkout_details_dynamic" -> GetPaymentInstrumentParser().getParsedData(responseText)
                "check_isDomestic" -> CheckIsDomesticParser().getParsedData(responseText)
                "get_payment_instrument" -> GetTokenisedCardParser().getParsedData(responseText)
                "get_transaction_info" -> GetTransactionInfoParser().getParsedData(responseText)
                "payment_related_details_for_mobile_sdk" -> GetPaymentRelatedDetails().getParsedData(responseText)
                "eligibleBinsForEMI" -> GetEligibleBinsForEMIParser().getParsedData(responseText)
                "get_merchant_ibibo_codes" -> GetIbiboCodesParser().getParsedData(responseText)
                "verify_payment" -> VerifyPaymentParser().getParsedData(responseText)
                "vas_for_mobile_sdk" -> VASForMobileSdkParser().getParsedData(responseText)
                "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(responseText)
                "getEmiAmountAccordingToInterest" -> GetEmiAmountAccordingToInterestParser().getParsedData(responseText)
                "send_sign_in_otp", "resend_sign_in_otp", "verify_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(responseText)
                "getBinInfo" -> GetBinInfoParser().getParsedData(responseText)
                "get_all_offer_details" -> GetAllOfferDetailsParser().getParsedData(responseText)
                "validate_offer_details" -> ValidateOfferDetailsParser().getParsedData(responseText)
                "get_payment_details" -> GetPaymentDetailsParser().getParsedData(responseText)
                "fetch_quick_pay_option" -> QuickPayParser().getParsedData(responseText)
                "validate_fetch_assets" -> FetchAdsInformationParser().getParsedData(responseText)
                "get_sdk_configuration" -> GetSdkConfigParser().getParsedData(responseText)
                // Unknown commands are decoded straight into the expected model
                else -> json.decodeFromString<CardInformation?>(responseText)
            }
        } else null
        // The cast fails with ClassCastException if the chosen parser returns something other than
        // CardInformation or null.
        parsed as CardInformation?
    } else {
        // The HTTP reason phrase becomes the error passed to the validator, and the model is null.
        errorMessage = response.status.description
        null
    }
    // Copies the var into a val before it is passed to the validator.
    val errorValue = errorMessage
    // The validator's pair is split so that its first value becomes the callback's message
    // argument and its second the type argument.
    val (errorMsg, errorCode) = PayUWebService.responseValidator.validateResponse(
        "status", 0, "msg",
        responseText, config.data, errorValue
    )
    // The callback is invoked exactly once per call, after validation, whether or not parsing
    // produced a model.
    onResponse(result, errorMsg, errorCode)
}
