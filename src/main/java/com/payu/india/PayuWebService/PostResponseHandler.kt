/*
 * Sends the body of a POST response to a parser chosen by command and reports the outcome through
 * a callback. When the status is 200 or 202 and the body is JSON, the command string picks one
 * parser, and each parser yields a PayUStatusResponse. Commands with no parser of their own fall
 * back to decoding the body directly with the shared json instance. For any other status, the
 * status description becomes the failure code. In every case the raw body, the post data and the
 * code go through the shared response validator, and its pair becomes the callback's second and
 * third arguments.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUStatusResponse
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
 * A normal return calls the callback exactly once. parsedData is null when the status was not OK
 * or Accepted, when the body was not JSON, or when the chosen parser returned null. An exception
 * from a parser or from the decoder propagates before the callback runs.
 */
suspend fun handlePostResponse(
    response: HttpResponse,
    command: String,
    responseValue: String,
    request: PayUValidateGenerateRequestModel,
    callback: (PayUStatusResponse?, String?, String?) -> Unit
) {
    // Stays null on success, so the validator gets no failure reason; it is set only for statuses
    // other than OK and Accepted.
    var code: String? = null
    var parsedData: PayUStatusResponse? = null
    // Never reassigned, so the validator always receives the raw body, even when that body was
    // parsed.
    var message = responseValue
    // Only 200 and 202 count as success; for example, 201 or 204 takes the else branch and sets
    // code from the status description.
    if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
        // A body that is not JSON with a success status leaves both parsedData and code null, so
        // the callback gets only the validator's output.
        if (PayuUtils().isJsonString(responseValue)) {
            // Commands must match exactly, case included; for example, "getBinInfo" selects
            // GetBinInfoParser, but "get_bin_info" falls through to the generic decode.
            when (command) {
                "checkoutx_IFSC" -> {
                    val fetchIFSCDetailsParser = FetchIFSCDetailsParser()
                    parsedData = fetchIFSCDetailsParser.getParsedData(responseValue)
                }

                "send_sign_in_otp", "resend_sign_in_otp", "verify_sign_in_otp" -> {
                    val globalVaultSendOtpParser = GlobalVaultSendOtpParser()
                    parsedData = globalVaultSendOtpParser.getParsedData(responseValue)
                }

                "validate_fetch_assets" -> {
                    val parserFetchAds = FetchAdsInformationParser()
                    parsedData = parserFetchAds.getParsedData(responseValue)
                }

                "payment_related_details_for_mobile_sdk" -> {
                    val getPaymentRelatedDetails = GetPaymentRelatedDetails()
                    parsedData = getPaymentRelatedDetails.getParsedData(responseValue)
                }

                "check_isDomestic" -> {
                    val checkIsDomesticParser = CheckIsDomesticParser()
                    parsedData = checkIsDomesticParser.getParsedData(responseValue)
                }

                "get_sdk_configuration" -> {
                    val getSdkConfigParser = GetSdkConfigParser()
                    parsedData = getSdkConfigParser.getParsedData(responseValue)
                }

                "validate_offer_details" -> {
                    val validateOfferDetailsParser = ValidateOfferDetailsParser()
                    parsedData = validateOfferDetailsParser.getParsedData(responseValue)
                }

                "eligibleBinsForEMI" -> {
                    val getEligibleBinsForEMIParser = GetEligibleBinsForEMIParser()
                    parsedData = getEligibleBinsForEMIParser.getParsedData(responseValue)
                }

                "get_checkout_details" -> {
                    val getCheckoutDetailsParser = GetCheckoutDetailsParser()
                    parsedData = getCheckoutDetailsParser.getParsedData(responseValue)
                }

                "get_checkout_details_dynamic" -> {
                    val getPaymentInstrumentParser = GetPaymentInstrumentParser()
                    parsedData = getPaymentInstrumentParser.getParsedData(responseValue)
                }

                "get_all_offer_details" -> {
                    val getAllOfferDetailsParser = GetAllOfferDetailsParser()
                    parsedData = getAllOfferDetailsParser.getParsedData(responseValue)
                }

                "get_merchant_ibibo_codes" -> {
                    val getIbiboCodesParser = GetIbiboCodesParser()
                    parsedData = getIbiboCodesParser.getParsedData(responseValue)
                }

                "getBinInfo" -> {
                    val getBinInfoParser = GetBinInfoParser()
                    parsedData = getBinInfoParser.getParsedData(responseValue)
                }

                "get_payment_details" -> {
                    val getPaymentDetailsParser = GetPaymentDetailsParser()
                    parsedData = getPaymentDetailsParser.getParsedData(responseValue)
                }

                "fetch_quick_pay_option" -> {
                    val getQuickPayParser = QuickPayParser()
                    parsedData = getQuickPayParser.getParsedData(responseValue)
                }

                "vas_for_mobile_sdk" -> {
                    val getVASParser = VASForMobileSdkParser()
                    parsedData = getVASParser.getParsedData(responseValue)
                }
                "get_transaction_info",
                -> {
                    val getTransactionInfoParser = GetTransactionInfoParser()
                    parsedData = getTransactionInfoParser.getParsedData(responseValue)
                }

                "getEmiAmountAccordingToInterest" -> {
                    val getEmiParser = GetEmiAmountAccordingToInterestParser()
                    parsedData = getEmiParser.getParsedData(responseValue)
                }
                "get_payment_instrument" , ->  {
                    val parserForInstrument = GetTokenisedCardParser()
                    val responseClass: PayUStatusResponse? = parserForInstrument.getParsedData(responseValue)
                    parsedData = responseClass
                }

                "verify_payment" -> {
                    val getVerifyPaymentParser = VerifyPaymentParser()
                    parsedData = getVerifyPaymentParser.getParsedData(responseValue)
                }

                else -> parsedData = json.decodeFromString<PayUStatusResponse?>(responseValue)
            }
        }
    } else {
        // For example, a 400 response gives the description "Bad Request", which the validator
        // receives as the failure code.
        code = response.status.description
    }

    // Uses the same argument layout as the error handlers: field names "status" and "msg", status
    // 0, the body as message, the request's post data, then the failure code.
    val validation = PayUWebService.responseValidator.validateResponse("status", 0, "msg", message, request.postDataString, code)
    // The validator's pair fills the second and third callback arguments next to whatever was
    // parsed.
    callback(parsedData, validation.first, validation.second)
}
