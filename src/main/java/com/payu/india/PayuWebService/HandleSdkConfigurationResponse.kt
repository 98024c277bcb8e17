/*
 * Turns an HTTP response into a typed callback result. On a 200 or 202 status with a JSON body,
 * the command string picks a parser, and the parser's output is cast to the caller's type T;
 * commands without a parser are decoded directly. Any other status keeps no result and uses the
 * status description as the message. In each case the body, the request's post data and that
 * message then go through the shared response validator, whose pair becomes the callback's last
 * two arguments.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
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
 * Inline and reified so that T is known at runtime, which the fallback decodeFromString<T?> call
 * needs.
 */
inline fun <reified T> handleSdkConfigurationResponse(
    response: HttpResponse,
    command: String,
    responseBody: String,
    payuValidateGenerateRequestModel: PayUValidateGenerateRequestModel,
    callback: (T?, String?, String?) -> Unit
) {
    // The result stays null for a non-success status or a non-JSON body, and the message is set
    // only for a non-success status.
    var result: T? = null
    var message: String? = null
    when {
        response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted -> {
            // A success body that is not JSON skips every parser, so the callback receives a null
            // result and the validator receives a null message.
            if (PayuUtils().isJsonString(responseBody)) {
                // Several commands can share one parser; for example "resend_sign_in_otp" and
                // "verify_sign_in_otp" both go to GlobalVaultSendOtpParser.
                val parsed: Any? = when (command) {
                    "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(responseBody)
                    "send_sign_in_otp", "resend_sign_in_otp", "verify_sign_in_otp" ->
                        GlobalVaultSendOtpParser().getParsedData(responseBody)
                    "validate_fetch_assets" -> FetchAdsInformationParser().getParsedData(responseBody)
                    "payment_related_details_for_mobile_sdk" -> GetPaymentRelatedDetails().getParsedData(responseBody)
                    "check_isDomestic" -> CheckIsDomesticParser().getParsedData(responseBody)
                    "get_sdk_configuration" -> GetSdkConfigParser().getParsedData(responseBody)
                    "validate_offer_details" -> ValidateOfferDetailsParser().getParsedData(responseBody)
                    "eligibleBinsForEMI" -> GetEligibleBinsForEMIParser().getParsedData(responseBody)
                    "get_checkout_details" -> GetCheckoutDetailsParser().getParsedData(responseBody)
                    "get_checkout_details_dynamic" -> GetPaymentInstrumentParser().getParsedData(responseBody)
                    "get_all_offer_details" -> GetAllOfferDetailsParser().getParsedData(responseBody)
                    "get_merchant_ibibo_codes" -> GetIbiboCodesParser().getParsedData(responseBody)
                    "getBinInfo" -> GetBinInfoParser().getParsedData(responseBody)
                    "get_payment_details" -> GetPaymentDetailsParser().getParsedData(responseBody)
                    "fetch_quick_pay_option" -> QuickPayParser().getParsedData(responseBody)
                    "vas_for_mobile_sdk" -> VASForMobileSdkParser().getParsedData(responseBody)
                    "get_transaction_info" -> GetTransactionInfoParser().getParsedData(responseBody)
                    "getEmiAmountAccordingToInterest" -> GetEmiAmountAccordingToInterestParser().getParsedData(responseBody)
                    "get_payment_instrument" -> GetTokenisedCardParser().getParsedData(responseBody)
                    "verify_payment" -> VerifyPaymentParser().getParsedData(responseBody)
                    // Commands without a dedicated parser are decoded straight into the expected type
                    else -> json.decodeFromString<T?>(responseBody)
                }
                // Because T is reified, this cast is checked at this point, so a parser whose
                // output is not a T throws ClassCastException here rather than inside the
                // callback.
                result = parsed as T?
            }
        }

        else -> {
            // For example, a 404 response gives the description "Not Found", which is passed to
            // the validator as the message.
            message = response.status.description
        }
    }
    // The validator also runs on success with a null message, so its pair reaches the callback
    // together with the parsed result.
    val messages =
        PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            responseBody,
            payuValidateGenerateRequestModel.postDataString,
            message
        )
    callback(result, messages.first, messages.second)
}
