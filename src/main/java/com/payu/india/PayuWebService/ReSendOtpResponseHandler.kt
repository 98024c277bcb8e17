/*
 * Turns a finished HTTP response for a named command into a parsed PostDataPg plus a validated
 * message and status, delivered through a single callback. The status code is checked first, then
 * whether the body is JSON, then the command string selects which parser reads the body. Whatever
 * the outcome, the raw body and any status error go to responseValidator with the same key names
 * and arguments as the client-error and exception handlers. The callback's first argument carries
 * the parsed object or null.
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

/**
 * Response handle extension
 *
 * @param response HttpResponse
 * @param command String
 * @param responseValue String
 * @param request PayUValidateGenerateRequestModel
 * @param callback receives the parsed PostDataPg (or null) and the validated response pair
 */
suspend fun PayUWebService.handleReSendOtpResponse(
    response: HttpResponse,
    command: String,
    responseValue: String,
    request: PayUValidateGenerateRequestModel,
    callback: (data: PostDataPg?, responseMessage: String?, status: String?) -> Unit
) {
    // Stays null for a 200 or 202 reply, so on success the validator sees no error even when the
    // body could not be parsed.
    var error: String? = null
    // Only 200 OK and 202 Accepted count as success; a 201 Created reply, for example, takes the
    // else branch and its body is never parsed.
    val responseObject = if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
        // A body that is not JSON yields no parsed object
        if (PayuUtils().isJsonString(responseValue)) {
            // Matching is by exact, case-sensitive string, and the three sign-in OTP commands
            // share one parser; each parser's result is cast to PostDataPg? before it is returned.
            when (command) {
                "send_sign_in_otp",
                "resend_sign_in_otp",
                "verify_sign_in_otp" ->
                    GlobalVaultSendOtpParser().getParsedData(responseValue) as PostDataPg?
                "checkoutx_IFSC" ->
                    FetchIFSCDetailsParser().getParsedData(responseValue) as PostDataPg?
                "validate_fetch_assets" ->
                    FetchAdsInformationParser().getParsedData(responseValue) as PostDataPg?
                "payment_related_details_for_mobile_sdk" ->
                    GetPaymentRelatedDetails().getParsedData(responseValue) as PostDataPg?
                "check_isDomestic" ->
                    CheckIsDomesticParser().getParsedData(responseValue) as PostDataPg?
                "get_sdk_configuration" ->
                    GetSdkConfigParser().getParsedData(responseValue) as PostDataPg?
                "validate_offer_details" ->
                    ValidateOfferDetailsParser().getParsedData(responseValue) as PostDataPg?
                "eligibleBinsForEMI" ->
                    GetEligibleBinsForEMIParser().getParsedData(responseValue) as PostDataPg?
                "get_checkout_details" ->
                    GetCheckoutDetailsParser().getParsedData(responseValue) as PostDataPg?
                "get_checkout_details_dynamic" ->
                    GetPaymentInstrumentParser().getParsedData(responseValue) as PostDataPg?
                "get_all_offer_details" ->
                    GetAllOfferDetailsParser().getParsedData(responseValue) as PostDataPg?
                "get_merchant_ibibo_codes" ->
                    GetIbiboCodesParser().getParsedData(responseValue) as PostDataPg?
                "getBinInfo" ->
                    GetBinInfoParser().getParsedData(responseValue) as PostDataPg?
                "get_payment_details" ->
                    GetPaymentDetailsParser().getParsedData(responseValue) as PostDataPg?
                "fetch_quick_pay_option" ->
                    QuickPayParser().getParsedData(responseValue) as PostDataPg?
                "vas_for_mobile_sdk" ->
                    VASForMobileSdkParser().getParsedData(responseValue) as PostDataPg?
                "get_transaction_info" ->
                    GetTransactionInfoParser().getParsedData(responseValue) as PostDataPg?
                "getEmiAmountAccordingToInterest" ->
                    GetEmiAmountAccordingToInterestParser().getParsedData(responseValue) as PostDataPg?
                "get_payment_instrument" ->
                    GetTokenisedCardParser().getParsedData(responseValue) as PostDataPg?
                "verify_payment" ->
                    VerifyPaymentParser().getParsedData(responseValue) as PostDataPg?
                else -> {
                    // Any command not listed above is decoded straight into PostDataPg with the
                    // shared json instance; a kotlinx.serialization decoding failure is not caught
                    // here, so it leaves this function before the callback runs.
                    json.decodeFromString<PostDataPg?>(responseValue)
                }
            }
        } else {
            // A success status with a non-JSON body yields no data, but error is left null.
            null
        }
    } else {
        // The status description becomes the error text, so a 404 reply passes "Not Found" to the
        // validator, and the body is skipped even if it is valid JSON.
        error = response.status.description
        null
    }

    // The raw body is passed on every path, including failed statuses, so the validator can read
    // its own status and message fields from it.
    val validatedResponseMessage = responseValidator.validateResponse(
        "status",
        0,
        "responseMessage",
        responseValue,
        request.postDataString,
        error
    )
    // Runs once for every response that gets this far; responseObject is null for non-success
    // statuses and for non-JSON bodies.
    callback.invoke(
        responseObject,
        validatedResponseMessage.component1(),
        validatedResponseMessage.component2()
    )
}
