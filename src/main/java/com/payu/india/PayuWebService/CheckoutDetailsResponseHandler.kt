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
 * Routes a finished HTTP call to the parser for its command. The callback always fires once, with
 * the parsed object or null plus the two strings from the response validator.
 */
internal fun handleCheckoutDetailsResponse(
    response: HttpResponse,
    command: String,
    responseValue: String,
    request: PayUValidateGenerateRequestModel,
    callback: (PayuResponsePg?, String?, String?) -> Unit,
) {
    // Both values are assigned exactly once in each branch, before validation runs.
    val responseObject: Any?
    val responseCode: String?
    if (response.status != HttpStatusCode.OK && response.status != HttpStatusCode.Accepted) {
        responseObject = null
        // Any status other than 200 or 202 skips parsing, and the status description becomes the
        // code passed to the validator.
        responseCode = response.status.description
    } else {
        responseCode = null

        // Only JSON bodies are parsed; anything else leaves the response object empty
        responseObject = if (PayuUtils().isJsonString(responseValue)) {
            // Command matching is exact and case-sensitive. Several commands share one parser, and
            // unknown commands fall back to decoding straight into PayuResponsePg.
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
            null
        }
    }

    val validator = PayUWebService.responseValidator
    // The raw body is validated even when the status failed or parsing gave null, so the
    // callback's strings never depend on responseObject.
    val parserResult = validator.validateResponse(
        "status",
        0,
        "msg",
        responseValue,
        request.postDataString,
        responseCode,
    )
    // Every parser above must yield a PayuResponsePg or null, or this cast throws.
    callback(responseObject as PayuResponsePg?, parserResult.first, parserResult.second)
}
