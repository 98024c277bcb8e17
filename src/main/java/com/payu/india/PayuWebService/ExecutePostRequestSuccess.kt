/*
 * Handles a finished POST response for a named command. A status other than 200 OK or 202 Accepted
 * records the status description as the error and skips parsing; otherwise a JSON body is parsed
 * by the parser picked from the command. In both cases the raw body and any error message go
 * through the shared response validator, and the callback gets the parsed object, the validator's
 * first result and its second result.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUStatusResponse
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
 * Unless a parser throws, the callback runs once; payUResponse is null when the status is rejected
 * or the body is not JSON, so callers must handle null even after a 200.
 */
internal inline fun executePostRequestSuccess(
    response: HttpResponse,
    command: String,
    responseValue: String,
    config: PayuConfig,
    onResponseCallback: (payUResponse: Any?, merchantResponse: String?, post_data: String?) -> Unit
) {
    // Stays null unless the status is accepted and the body is JSON.
    var payUData: Any? = null
    // Stays null on the accepted path, so the validator then judges only the body.
    var errorMessage: String? = null
    // Held in a var so the validator's second result can replace it before the callback.
    var finalResponse = responseValue
    // Only 200 and 202 count as success; a 201 response, for example, takes this branch with
    // "Created" as the error message.
    if (response.status != HttpStatusCode.OK && response.status != HttpStatusCode.Accepted) {
        errorMessage = response.status.description
    } else {

        // A non-JSON body on 200 or 202 leaves payUData null but still reaches the validator.
        // Every branch's result is cast to PayUStatusResponse?, so each parser must return that
        // type or null; the three OTP commands share one parser.
        if (PayuUtils().isJsonString(finalResponse)) {
            // pick the parser matching the command, falling back to a plain status response
            payUData = when (command) {
                "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(finalResponse)
                "send_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(finalResponse)
                "resend_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(finalResponse)
                "verify_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(finalResponse)
                "validate_fetch_assets" -> FetchAdsInformationParser().getParsedData(finalResponse)
                "payment_related_details_for_mobile_sdk" -> GetPaymentRelatedDetails().getParsedData(finalResponse)
                "check_isDomestic" -> CheckIsDomesticParser().getParsedData(finalResponse)
                "get_sdk_configuration" -> GetSdkConfigParser().getParsedData(finalResponse)
                "validate_offer_details" -> ValidateOfferDetailsParser().getParsedData(finalResponse)
                "eligibleBinsForEMI" -> GetEligibleBinsForEMIParser().getParsedData(finalResponse)
                "get_checkout_details" -> GetCheckoutDetailsParser().getParsedData(finalResponse)
                "get_checkout_details_dynamic" -> GetPaymentInstrumentParser().getParsedData(finalResponse)
                "get_all_offer_details" -> GetAllOfferDetailsParser().getParsedData(finalResponse)
                "get_merchant_ibibo_codes" -> GetIbiboCodesParser().getParsedData(finalResponse)
                "getBinInfo" -> GetBinInfoParser().getParsedData(finalResponse)
                "get_payment_details" -> GetPaymentDetailsParser().getParsedData(finalResponse)
                "fetch_quick_pay_option" -> QuickPayParser().getParsedData(finalResponse)
                "vas_for_mobile_sdk" -> VASForMobileSdkParser().getParsedData(finalResponse)
                "get_transaction_info" -> GetTransactionInfoParser().getParsedData(finalResponse)
                "getEmiAmountAccordingToInterest" -> GetEmiAmountAccordingToInterestParser().getParsedData(finalResponse)
                "get_payment_instrument" -> GetTokenisedCardParser().getParsedData(finalResponse)
                "verify_payment" -> VerifyPaymentParser().getParsedData(finalResponse)
                else -> json.decodeFromString<PayUStatusResponse?>(finalResponse)
            } as PayUStatusResponse?
        }
    }
    // The "status", 0 and "msg" arguments match those in the other two handlers; only the body and
    // error message differ.
    val (first, second) = PayUWebService.responseValidator.validateResponse("status", 0, "msg", finalResponse, config.data, errorMessage)
    // The validator's second result replaces the body and reaches the callback as post_data.
    finalResponse = second
    // The validator's first result is passed as merchantResponse.
    onResponseCallback(payUData, first, finalResponse)
}
