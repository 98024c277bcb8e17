/*
 * Turns the HTTP response of a checkout-style command into a parsed PayuResponsePg and a validator
 * result, both handed to one callback. Two functions do this in the same way: an internal one that
 * takes a PayUValidateGenerateRequestModel, and a PayUWebService extension that takes a
 * PayuConfig. Each first checks the status. Only 200 OK or 202 Accepted with a JSON body is
 * parsed, by a parser chosen from the command string. Every other case yields a null object. The
 * shared responseValidator then always receives the raw body, the request-side data and any status
 * description, and the callback gets the parsed object plus the validator's pair.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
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
import com.payu.india.PayUDataFetcher.PayUParser.PayUDataParser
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
 * The status check comes first: any status other than 200 OK or 202 Accepted skips parsing
 * entirely, even when the body is JSON. The request's postDataString is what reaches the validator
 * as request data.
 */
internal fun handleCheckoutDetailsResponse(
    response: HttpResponse,
    command: String,
    responseValue: String,
    request: PayUValidateGenerateRequestModel,
    callback: (PayuResponsePg?, String?, String?) -> Unit,
) {
    // Each val is assigned once on each branch. On failure the object is null and the code holds
    // the status text; on success the code is null and the object depends on the body.
    val responseObject: Any?
    val responseCode: String?
    if (response.status != HttpStatusCode.OK && response.status != HttpStatusCode.Accepted) {
        responseObject = null
        // For example, a 404 gives HttpStatusCode.NotFound, whose description "Not Found" becomes
        // the error string handed to the validator.
        responseCode = response.status.description
    } else {
        responseCode = null

        // Only JSON bodies are parsed; anything else leaves the response object empty
        responseObject = if (PayuUtils().isJsonString(responseValue)) {
            // The command string alone picks the parser, and the three sign-in OTP commands share
            // one parser. Any command not listed is decoded straight into PayuResponsePg with the
            // shared json instance, which throws if the body cannot be decoded that way.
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
                "getEmiAmountAccordingToInterest" ->
                    GetEmiAmountAccordingToInterestParser().getParsedData(responseValue)
                "get_payment_instrument" -> GetTokenisedCardParser().getParsedData(responseValue)
                "verify_payment" -> VerifyPaymentParser().getParsedData(responseValue)
                else -> json.decodeFromString<PayuResponsePg?>(responseValue)
            }
        } else {
            // Example: a 200 response with a plain-text body leaves both the object and the code
            // null, so the callback receives no parsed data and no status error.
            null
        }
    }

    val validator = PayUWebService.responseValidator
    // The validator runs on every path, success or failure. The callback's second and third
    // arguments are the first and second values of the pair it returns.
    val parserResult = validator.validateResponse(
        "status",
        0,
        "msg",
        responseValue,
        request.postDataString,
        responseCode,
    )
    // The cast requires every parser's result to be a PayuResponsePg or null.
    callback(responseObject as PayuResponsePg?, parserResult.first, parserResult.second)
}

/**
 * Handles the HTTP response of a checkout details request, parsing the body by command when the status is OK or Accepted.
 *
 * @param responseValue The value of the TextContent
 * @param command The command that selects the parser for the response body
 * @param response The response that we receive from the HTTP response back from the ktor client.
 * @param config an instance of payuConfig is used to carry information about various configurations that must be used in a payment.
 * @param callback - Receives the parsed response, if any, and the two values returned by the response validator.
 */
suspend fun PayUWebService.handleCheckoutDetailsResponse(
    response: HttpResponse,
    command: String,
    responseValue: String,
    config: PayuConfig,
    callback: (
        parsedResponse: PayuResponsePg?,
        String?,
        String?
    ) -> Unit,
) {
    // Starts null and is set only when the status is OK or Accepted and the body is JSON; every
    // other case hands null to the callback.
    var checkoutDetailsResponse: PayuResponsePg? = null
    // Plays the role of responseCode in the internal variant: null on success, the status
    // description otherwise.
    val responseString: String?

    if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
        responseString = null

        // The parsed value leaves this block through checkoutDetailsResponse, not through the
        // apply result, which is discarded.
        PayUDataParser().apply {
            if (PayuUtils().isJsonString(responseValue)) {
                // Same command-to-parser mapping as the internal variant, listed in a different
                // order. Each branch is an exact string match, so the order does not change which
                // parser runs.
                val parsedData: Any? = when (command) {
                    "vas_for_mobile_sdk" -> VASForMobileSdkParser().getParsedData(responseValue)

                    "payment_related_details_for_mobile_sdk" -> GetPaymentRelatedDetails().getParsedData(
                        responseValue
                    )

                    "validate_offer_details" -> ValidateOfferDetailsParser().getParsedData(
                        responseValue
                    )

                    "get_checkout_details" -> GetCheckoutDetailsParser().getParsedData(
                        responseValue
                    )

                    "get_checkout_details_dynamic" -> GetPaymentInstrumentParser().getParsedData(
                        responseValue
                    )

                    "eligibleBinsForEMI" -> GetEligibleBinsForEMIParser().getParsedData(responseValue)

                    "get_all_offer_details" -> GetAllOfferDetailsParser().getParsedData(
                        responseValue
                    )

                    "get_merchant_ibibo_codes" -> GetIbiboCodesParser().getParsedData(responseValue)

                    "getBinInfo" -> GetBinInfoParser().getParsedData(responseValue)

                    "get_payment_details" -> GetPaymentDetailsParser().getParsedData(responseValue)

                    "fetch_quick_pay_option" -> QuickPayParser().getParsedData(responseValue)

                    "get_transaction_info" -> GetTransactionInfoParser().getParsedData(responseValue)

                    "getEmiAmountAccordingToInterest" -> GetEmiAmountAccordingToInterestParser().getParsedData(
                        responseValue
                    )

                    "get_payment_instrument" -> GetTokenisedCardParser().getParsedData(responseValue)

                    "verify_payment" -> VerifyPaymentParser().getParsedData(responseValue)

                    "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(responseValue)

                    "validate_fetch_assets" -> FetchAdsInformationParser().getParsedData(
                        responseValue
                    )

                    "check_isDomestic" -> CheckIsDomesticParser().getParsedData(
                        responseValue
                    )

                    "get_sdk_configuration" -> GetSdkConfigParser().getParsedData(
                        responseValue
                    )

                    "send_sign_in_otp", "resend_sign_in_otp", "verify_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(
                        responseValue
                    )

                    else -> json.decodeFromString<PayuResponsePg?>(responseValue)
                }
                // A parsed result of any other type fails this cast with an exception rather than
                // becoming null.
                checkoutDetailsResponse = parsedData as PayuResponsePg?
            }
        }
    } else {
        // For example, a 500 response yields "Internal Server Error" here and leaves
        // checkoutDetailsResponse null.
        responseString = response.status.description
    }

    // The key names "status" and "msg" and a status code of 0 are fixed for every outcome of this call.
    val statusKey = "status"
    val statusCode = 0
    val messageKey = "msg"
    // The raw body is passed to the validator on every path, including a successful parse.
    val responseBody = responseValue
    // Config data takes the place of the request's postDataString used by the internal variant.
    val responseData = config.data
    val errorMessage = responseString

    // The pair is destructured by position, so message receives the validator's first value and
    // responseJson its second.
    val (message, responseJson) = PayUWebService.responseValidator.validateResponse(
        statusKey,
        statusCode,
        messageKey,
        responseBody,
        responseData,
        errorMessage
    )

    // The callback is invoked once per call, after validation, with the parsed object or null.
    callback(checkoutDetailsResponse, message, responseJson)
}
