/*
 * Turns an HTTP response for a named command into a parsed result and a validated status, then
 * reports both through one callback. A 200 or 202 status with a JSON body picks a parser by
 * command string. Any other status carries its description as an error message. On every normal
 * return, the raw body, post data and error message go through PayUWebService.responseValidator
 * before the callback fires once.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.TokenisedCardDetail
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

import kotlinx.serialization.serializer

/**
 * responseValue is body text the caller has already read, and only response.status is read here,
 * so the caller must pass the body that belongs to this response.
 */
internal fun handleGetPaymentDetailsResponse(
    response: HttpResponse,
    command: String,
    responseValue: String,
    request: PayUValidateGenerateRequestModel,
    callback: (TokenisedCardDetail?, String?, String?) -> Unit
) {
    // Stays null for non-JSON bodies and for every status other than 200 and 202, in which case
    // the callback gets a null detail.
    var paymentDetails: Any? = null
    // Set only on the non-success branch, so it is null whenever the status is 200 or 202, even
    // when the body is not JSON.
    var responseErrorMessage: String? = null

    // Only 200 OK and 202 Accepted count as success; any other code, even 201 or 204, takes the
    // else branch.
    if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
        // Only JSON bodies are parsed; anything else leaves the result null
        if (PayuUtils().isJsonString(responseValue)) {
            // Each command string maps to one parser, and the three sign-in OTP commands share
            // GlobalVaultSendOtpParser. An unlisted command decodes the body straight into
            // TokenisedCardDetail? with the shared json instance. Nothing is caught here, so a
            // parse error leaves the function before validation and the callback run.
            when (command) {
                "checkoutx_IFSC" -> paymentDetails =
                    FetchIFSCDetailsParser().getParsedData(responseValue)

                "send_sign_in_otp", "resend_sign_in_otp", "verify_sign_in_otp" -> paymentDetails =
                    GlobalVaultSendOtpParser().getParsedData(responseValue)

                "validate_fetch_assets" -> paymentDetails =
                    FetchAdsInformationParser().getParsedData(responseValue)

                "payment_related_details_for_mobile_sdk" -> paymentDetails =
                    GetPaymentRelatedDetails().getParsedData(responseValue)

                "check_isDomestic" -> paymentDetails =
                    CheckIsDomesticParser().getParsedData(responseValue)

                "get_sdk_configuration" -> paymentDetails =
                    GetSdkConfigParser().getParsedData(responseValue)

                "validate_offer_details" -> paymentDetails =
                    ValidateOfferDetailsParser().getParsedData(responseValue)

                "eligibleBinsForEMI" -> paymentDetails =
                    GetEligibleBinsForEMIParser().getParsedData(responseValue)

                "get_checkout_details" -> paymentDetails =
                    GetCheckoutDetailsParser().getParsedData(responseValue)

                "get_checkout_details_dynamic" -> paymentDetails =
                    GetPaymentInstrumentParser().getParsedData(responseValue)

                "get_all_offer_details" -> paymentDetails =
                    GetAllOfferDetailsParser().getParsedData(responseValue)

                "get_merchant_ibibo_codes" -> paymentDetails =
                    GetIbiboCodesParser().getParsedData(responseValue)

                "getBinInfo" -> paymentDetails = GetBinInfoParser().getParsedData(responseValue)

                "get_payment_details" -> paymentDetails =
                    GetPaymentDetailsParser().getParsedData(responseValue)

                "fetch_quick_pay_option" -> paymentDetails =
                    QuickPayParser().getParsedData(responseValue)

                "vas_for_mobile_sdk" -> paymentDetails =
                    VASForMobileSdkParser().getParsedData(responseValue)

                "get_transaction_info" -> paymentDetails =
                    GetTransactionInfoParser().getParsedData(responseValue)

                "getEmiAmountAccordingToInterest" -> paymentDetails =
                    GetEmiAmountAccordingToInterestParser().getParsedData(responseValue)

                "get_payment_instrument" -> paymentDetails =
                    GetTokenisedCardParser().getParsedData(responseValue)

                "verify_payment" -> paymentDetails =
                    VerifyPaymentParser().getParsedData(responseValue)

                else -> paymentDetails = json.decodeFromString(
                    json.serializersModule.serializer<TokenisedCardDetail?>(),
                    responseValue
                )
            }
        }
    } else {
        // Example: a 404 response sets this to the status description, such as "Not Found", while
        // paymentDetails stays null.
        responseErrorMessage = response.status.description
    }
    // The raw body is validated on both branches, so error bodies from non-success statuses still
    // reach the validator along with the post data and this message.
    val (status, responseData) = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        responseValue,
        request.postDataString,
        responseErrorMessage
    )
    // The as cast throws ClassCastException for a non-null result that is not a
    // TokenisedCardDetail, so each parser's output must fit that type for the callback to be
    // reached.
    callback(paymentDetails as TokenisedCardDetail?, status, responseData)
}
