/*
 * Turns a finished HTTP response into a typed result plus a response string and message for a
 * callback. A success status sends the body to a parser picked by the command string, and any
 * other status supplies its description as error text. Both paths then pass the raw body and error
 * text to PayUWebService.responseValidator. The callback gets the parsed object, or null, with the
 * validator's pair.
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

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.decodeFromString

/**
 * T is reified so the fallback branch can find a kotlinx.serialization serializer for T at the
 * call site.
 */
internal inline fun <reified T> CoroutineScope.handleValidateOfferResponse(
    response: HttpResponse,
    command: String,
    responseValue: String,
    newRequest: PayUValidateGenerateRequestModel,
    crossinline callback: (T?, String?, String?) -> Unit
) {
    // Only the success branch assigns this, so it stays null for other statuses and for bodies
    // that isJsonString rejects.
    var mapFromJson: T? = null
    // Only 200 OK and 202 Accepted count as success; any other status, such as 404, gives its
    // status description as error text and skips parsing.
    val errorText: String? = if (response.status != HttpStatusCode.OK && response.status != HttpStatusCode.Accepted) {
        response.status.description
    } else {
        // A body that isJsonString rejects yields a null result with no error text of its own.
        mapFromJson = when {
            PayuUtils().isJsonString(responseValue) -> {
                // Each listed command has its own parser, and the three sign-in OTP commands share
                // one. Any other command decodes the body straight into T, and decodeFromString
                // throws on a body that does not fit T, which leaves before the callback runs.
                when (command) {
                    "validate_fetch_assets" -> FetchAdsInformationParser().getParsedData(responseValue) as T?
                    "validate_offer_details" -> ValidateOfferDetailsParser().getParsedData(responseValue) as T?
                    "eligibleBinsForEMI" -> GetEligibleBinsForEMIParser().getParsedData(responseValue) as T?
                    "verify_payment" -> VerifyPaymentParser().getParsedData(responseValue) as T?
                    "payment_related_details_for_mobile_sdk" -> GetPaymentRelatedDetails().getParsedData(responseValue) as T?
                    "getEmiAmountAccordingToInterest" -> GetEmiAmountAccordingToInterestParser().getParsedData(responseValue) as T?
                    "send_sign_in_otp", "resend_sign_in_otp", "verify_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(responseValue) as T?
                    "get_checkout_details_dynamic" -> GetPaymentInstrumentParser().getParsedData(responseValue) as T?
                    "get_payment_instrument" -> GetTokenisedCardParser().getParsedData(responseValue) as T?
                    "get_checkout_details" -> GetCheckoutDetailsParser().getParsedData(responseValue) as T?
                    "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(responseValue) as T?
                    "vas_for_mobile_sdk" -> VASForMobileSdkParser().getParsedData(responseValue) as T?
                    "fetch_quick_pay_option" -> QuickPayParser().getParsedData(responseValue) as T?
                    "get_all_offer_details" -> GetAllOfferDetailsParser().getParsedData(responseValue) as T?
                    "check_isDomestic" -> CheckIsDomesticParser().getParsedData(responseValue) as T?
                    "get_merchant_ibibo_codes" -> GetIbiboCodesParser().getParsedData(responseValue) as T?
                    "getBinInfo" -> GetBinInfoParser().getParsedData(responseValue) as T?
                    "get_payment_details" -> GetPaymentDetailsParser().getParsedData(responseValue) as T?
                    "get_transaction_info" -> GetTransactionInfoParser().getParsedData(responseValue) as T?
                    "get_sdk_configuration" -> GetSdkConfigParser().getParsedData(responseValue) as T?
                    else -> json.decodeFromString<T?>(responseValue)
                }
            }
            else -> null
        }
        // This trailing null, not the parse result, becomes errorText, so a success status always
        // reports no error text even when parsing produced nothing.
        null
    }

    // The validator gets the raw body, the request's post data and the error text; the fixed
    // "status", 0 and "msg" arguments are the same as in the client-error and exception handlers.
    val pair = PayUWebService.responseValidator.validateResponse(
        "status", 0,
        "msg", responseValue,
        newRequest.postDataString, errorText
    )

    // The first argument comes from parsing and the other two from the validator, so a caller can
    // get a null object with a non-null message.
    callback(
        mapFromJson,
        pair.first, //responseString
        pair.second //message
    )
}
