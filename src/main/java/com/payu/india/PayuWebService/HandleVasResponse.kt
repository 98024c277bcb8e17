/*
 * Turns a finished VAS HTTP response into a callback. An error status keeps its description and
 * skips parsing. A 200 or 202 body that is JSON is parsed by a parser chosen from the command
 * name, and a non-JSON body gives no parsed result. Both branches then hand the raw body, the
 * request post data and the description to the shared response validator, and its status and
 * message reach the callback together with the parsed response.
 */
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
 * The body text arrives separately as responseValue, so this function reads only the status from
 * the response, and the callback runs once, at the end.
 */
internal inline fun handleVasResponse(
    response: HttpResponse,
    command: String,
    responseValue: String,
    request: PayUValidateGenerateRequestModel,
    callback: (payuResponse: PayuResponsePg?, status: String?, errorMessage: String?) -> Unit
) {
    // Each branch assigns both values exactly once, which lets them stay val.
    val description: String?
    val payUResponse: PayuResponsePg?

    if (response.status != HttpStatusCode.OK && response.status != HttpStatusCode.Accepted) {
        // Any status other than 200 or 202, for example 404, lands here and gives its standard
        // reason phrase, such as Not Found.
        description = response.status.description
        // The body is not parsed on an error status, though it still reaches the validator below.
        payUResponse = null
    } else {
        // A 200 or 202 body that fails the JSON check leaves the parsed response null, and
        // description stays null as well.
        payUResponse = if (PayuUtils().isJsonString(responseValue)) {
            // Each command name picks its own parser, built fresh for this call; the three sign-in
            // OTP commands share one, and the result is cast to PayuResponsePg? whatever the
            // parser's declared type.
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
                "getEmiAmountAccordingToInterest" -> GetEmiAmountAccordingToInterestParser().getParsedData(responseValue)
                "get_payment_instrument" -> GetTokenisedCardParser().getParsedData(responseValue)
                "verify_payment" -> VerifyPaymentParser().getParsedData(responseValue)
                // unknown commands fall back to plain deserialization
                else -> json.decodeFromString<PayuResponsePg?>(responseValue)
            } as PayuResponsePg?
        } else null
        // On success no description is passed, so the validator's last argument is null.
        description = null
    }
    // The body text goes in on both paths; only the last argument differs, and it holds the reason
    // phrase only for error statuses.
    val (status, errorMessage) = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        responseValue,
        request.postDataString,
        description
    )
    // The parsed response is null on an error status or a non-JSON body; otherwise it is whatever
    // the chosen parser returned.
    callback(payUResponse, status, errorMessage)
}
