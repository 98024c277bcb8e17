/*
 * Turns an HTTP response from a payment-related-details call into a callback result. A status of
 * 200 OK or 202 Accepted counts as success: if the body is JSON, the command string picks the
 * parser that builds the PayuResponsePg, and unknown commands are decoded straight into
 * PayuResponsePg by the shared json instance. Any other status skips parsing and carries the
 * status description as the error message. In both cases the raw body, the post data and that
 * message go to PayUWebService.responseValidator, whose result pair fills the callback's status
 * and message arguments. The two overloads take the post data from a request model (suspend) or
 * from a PayuConfig.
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
 * The callback receives, in order, the parsed response or null, then the first and second values
 * of the validator's pair. The body is taken only from responseValue and is never read from
 * response here.
 */
internal suspend fun handlePaymentRelatedDetailsResponse(response: HttpResponse, command: String, responseValue: String,request:PayUValidateGenerateRequestModel,callback: (PayuResponsePg?,String?,String?) -> Unit){
    var payUResponse: PayuResponsePg? = null

    // message is null on success and holds the status description otherwise; only 200 and 202
    // count as success, so for example 201 Created takes the error branch with message "Created".
    val message: String? = if(response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted){
        var parsedResponse: Any? = null
        // Non-JSON bodies leave the parsed response as null
        if (PayuUtils().isJsonString(responseValue)) {
            // The when is an expression, so the chosen parser's result becomes parsedResponse;
            // command labels are matched as exact, case-sensitive strings, and the three OTP
            // commands share one parser.
            parsedResponse = when (command) {
                "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(responseValue)
                "send_sign_in_otp", "resend_sign_in_otp", "verify_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(responseValue)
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
                "getEmiAmountAccordingToInterest" -> GetEmiAmountAccordingToInterestParser().getParsedData(responseValue)
                "get_payment_instrument" -> GetTokenisedCardParser().getParsedData(responseValue)
                "verify_payment" -> VerifyPaymentParser().getParsedData(responseValue)
                else -> json.decodeFromString<PayuResponsePg?>(responseValue)
            }
        }
        // The cast requires every parser chosen above to return a PayuResponsePg or null; any
        // other type throws ClassCastException here, before the callback runs.
        payUResponse = parsedResponse as PayuResponsePg?
        null

    }else{
        // On a failed status payUResponse stays null and the body is not parsed, yet responseValue
        // is still passed to the validator below.
        response.status.description
    }
    System.out.print("alex 809")
    System.out.print(payUResponse)
    System.out.print("alex 811")
    System.out.print(message)
    // The literal arguments "status", 0 and "msg" are the same on every path; on a success status
    // message is null, so the validator receives only the body and the post data besides them.
    val validResponse = PayUWebService.responseValidator.validateResponse("status",
        0, "msg",responseValue, request.postDataString, message)
    val transactionStatus = validResponse.first
    val transactionMessage = validResponse.second
    // The callback runs once per call, unless a parser, the decode or the cast throws first, in
    // which case it does not run at all.
    callback(payUResponse,transactionStatus,transactionMessage)
}

/**
 * Non-suspend overload with the same flow, reading the post data from config.data; its when maps
 * the same command strings to the same parsers as the suspend version, so a new command has to be
 * added to both.
 */
internal fun handlePaymentRelatedDetailsResponse(
    response: HttpResponse,
    command: String,
    responseValue: String,
    config: PayuConfig,
    callback: (PayuResponsePg?, String?, String?) -> Unit
) {
    var response1: PayuResponsePg? = null
    var errorMessage: String? = null

    // The test is written the other way round from the suspend version, but the rule is the same:
    // any status other than 200 or 202 sets errorMessage to the status description and leaves
    // response1 null.
    if (response.status != HttpStatusCode.OK && response.status != HttpStatusCode.Accepted) {
        errorMessage = response.status.description
    } else {
        // Non-JSON bodies yield no parsed response; unknown commands fall back to plain deserialization
        response1 = (if (PayuUtils().isJsonString(responseValue)) {
            // Mappings follow the labels, not the parser names: get_checkout_details_dynamic uses
            // GetPaymentInstrumentParser, while get_payment_instrument uses
            // GetTokenisedCardParser.
            when (command) {
                "payment_related_details_for_mobile_sdk" -> GetPaymentRelatedDetails().getParsedData(responseValue)
                "vas_for_mobile_sdk" -> VASForMobileSdkParser().getParsedData(responseValue)
                "get_transaction_info" -> GetTransactionInfoParser().getParsedData(responseValue)
                "get_payment_details" -> GetPaymentDetailsParser().getParsedData(responseValue)
                "fetch_quick_pay_option" -> QuickPayParser().getParsedData(responseValue)
                "verify_payment" -> VerifyPaymentParser().getParsedData(responseValue)
                "getBinInfo" -> GetBinInfoParser().getParsedData(responseValue)
                "get_checkout_details_dynamic" -> GetPaymentInstrumentParser().getParsedData(responseValue)
                "get_checkout_details" -> GetCheckoutDetailsParser().getParsedData(responseValue)
                "get_merchant_ibibo_codes" -> GetIbiboCodesParser().getParsedData(responseValue)
                "get_all_offer_details" -> GetAllOfferDetailsParser().getParsedData(responseValue)
                "getEmiAmountAccordingToInterest" -> GetEmiAmountAccordingToInterestParser().getParsedData(responseValue)
                "eligibleBinsForEMI" -> GetEligibleBinsForEMIParser().getParsedData(responseValue)
                "validate_offer_details" -> ValidateOfferDetailsParser().getParsedData(responseValue)
                "get_sdk_configuration" -> GetSdkConfigParser().getParsedData(responseValue)
                "get_payment_instrument" -> GetTokenisedCardParser().getParsedData(responseValue)
                "send_sign_in_otp", "resend_sign_in_otp", "verify_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(responseValue)
                "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(responseValue)
                "validate_fetch_assets" -> FetchAdsInformationParser().getParsedData(responseValue)
                "check_isDomestic" -> CheckIsDomesticParser().getParsedData(responseValue)
                else -> json.decodeFromString<PayuResponsePg?>(responseValue)
            }
        } else {
            // A non-JSON body on a success status gives a null response together with a null
            // errorMessage.
            null
        }) as PayuResponsePg?
    }

    // config.data is passed where the suspend overload passes request.postDataString; the other
    // arguments are the same.
    val responseValidator = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        responseValue,
        config.data,
        errorMessage
    )

    val isResponseValid = responseValidator.first
    val errorString = responseValidator.second

    // response1 is null for every non-success status and for every non-JSON body.
    callback(response1, isResponseValid, errorString)
}
