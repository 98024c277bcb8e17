/*
 * Turns a finished HTTP response for a named command into the caller's callback. A status other
 * than 200 or 202 yields its status description as the error and no parsed result. Otherwise, if
 * the body text is JSON, the command picks a dedicated parser, and any other command decodes the
 * body directly into PayuResponsePg with the shared json instance. A body that is not JSON gives a
 * null result. In every case the body text and the error go through the shared response validator,
 * whose pair is passed to onResult alongside the parsed result.
 */
package com.payu.india.PayuWebService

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
 * responseValue is the body text already read from the response; the response itself is consulted
 * only for its status.
 */
internal fun handleInstrumentResponse(
    response: HttpResponse,
    command: String,
    responseValue: String,
    config: PayuConfig,
    onResult: (PayuResponsePg?, String?, String?) -> Unit,
) {

    // Both vals are assigned exactly once in each branch below, so the compiler can prove they are
    // set before the validator call.
    val parsedResult: PayuResponsePg?
    val error: String?
    var errorMessage = responseValue

    // Only 200 OK and 202 Accepted count as success; a 404 response, for example, skips parsing
    // entirely and error becomes "Not Found".
    if (response.status != HttpStatusCode.OK && response.status != HttpStatusCode.Accepted) {
        error = response.status.description
        parsedResult = null
    } else {
        // On success no status error is passed on, and only the body text goes to the validator.
        error = null
        // Pick the parser matching the command; unknown commands are decoded directly
        parsedResult =
            (if (PayuUtils().isJsonString(errorMessage)) {
                // Command names are matched exactly, case included, and any unlisted name falls to
                // the else branch, which decodes the body with the shared json instance. The outer
                // cast requires each branch's value to be a PayuResponsePg or null, or it throws
                // ClassCastException. If isJsonString rejects the body, no parser runs and
                // parsedResult is null.
                when (command) {
                    "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(errorMessage)
                    "send_sign_in_otp",
                    "verify_sign_in_otp",
                    "resend_sign_in_otp" -> {
                        // The three sign-in OTP commands share one parser.
                        GlobalVaultSendOtpParser().getParsedData(errorMessage)
                    }
                    "validate_fetch_assets" -> {
                        FetchAdsInformationParser().getParsedData(errorMessage)
                    }
                    "payment_related_details_for_mobile_sdk" -> {
                        GetPaymentRelatedDetails().getParsedData(errorMessage)
                    }
                    "check_isDomestic" -> {
                        CheckIsDomesticParser().getParsedData(errorMessage)
                    }
                    "get_sdk_configuration" -> {
                        GetSdkConfigParser().getParsedData(errorMessage)
                    }
                    "validate_offer_details" -> {
                        ValidateOfferDetailsParser().getParsedData(errorMessage)
                    }
                    "eligibleBinsForEMI" -> {
                        GetEligibleBinsForEMIParser().getParsedData(errorMessage)
                    }
                    "get_checkout_details" -> {
                        GetCheckoutDetailsParser().getParsedData(errorMessage)
                    }
                    "get_checkout_details_dynamic" -> {
                        GetPaymentInstrumentParser().getParsedData(errorMessage)
                    }
                    "get_all_offer_details" -> {
                        GetAllOfferDetailsParser().getParsedData(errorMessage)
                    }
                    "get_merchant_ibibo_codes" -> {
                        GetIbiboCodesParser().getParsedData(errorMessage)
                    }
                    "getBinInfo" -> {
                        GetBinInfoParser().getParsedData(errorMessage)
                    }
                    "get_payment_details" -> {
                        GetPaymentDetailsParser().getParsedData(errorMessage)
                    }
                    "fetch_quick_pay_option" -> {
                        QuickPayParser().getParsedData(errorMessage)
                    }
                    "vas_for_mobile_sdk" -> {
                        VASForMobileSdkParser().getParsedData(errorMessage)
                    }
                    "get_transaction_info" -> {
                        GetTransactionInfoParser().getParsedData(errorMessage)
                    }
                    "getEmiAmountAccordingToInterest" -> {
                        GetEmiAmountAccordingToInterestParser().getParsedData(errorMessage)
                    }
                    "get_payment_instrument" -> {
                        // get_payment_instrument maps to the tokenised-card parser, while the
                        // payment-instrument parser serves get_checkout_details_dynamic above.
                        GetTokenisedCardParser().getParsedData(errorMessage)
                    }
                    "verify_payment" -> {
                        VerifyPaymentParser().getParsedData(errorMessage)
                    }
                    else -> json.decodeFromString<PayuResponsePg?>(
                        errorMessage
                    )
                }
            } else null) as PayuResponsePg?
    }
    // The validator always receives the raw body text, even when the status was not a success,
    // together with the status error or null.
    val errorList =
        PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            errorMessage,
            config.data,
            error
        )
    // The validator's first value may be null and its second is a non-null String, matching the
    // callback's parameters.
    onResult(parsedResult, errorList.first, errorList.second)
}
