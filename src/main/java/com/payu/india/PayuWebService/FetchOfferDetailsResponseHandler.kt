/*
 * Turns an HTTP response for a named command into the callback's three values: a parsed object,
 * then the two parts of the shared response validator's result. handle first checks the status,
 * then, on success with a JSON body, picks a parser by the command string, and then runs the
 * validator on the raw text and the request's post data. The body arrives already read as
 * responseValue, so the response object is used only for its status.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.FetchofferDetails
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
 * Each call to handle recomputes everything from the constructor values, so calling it twice
 * invokes the callback twice.
 */
class FetchOfferDetailsResponseHandler(
    private val response: HttpResponse,
    private val command: String,
    private val responseValue: String,
    private val newRequest: PayUValidateGenerateRequestModel,
    private val callback: (FetchofferDetails?, String?, String?) -> Unit
) {
    fun handle() {
        val error: String?
        var payUValidateResponse: FetchofferDetails? = null
        var payuResponse: String? = ""

        // Only 200 OK and 202 Accepted count as success; a 201 or 204, for example, takes this
        // branch and is never parsed.
        if (response.status != HttpStatusCode.OK && response.status != HttpStatusCode.Accepted) {

            // The status description, such as "Not Found" for 404, becomes the error, while the
            // raw body still goes to the validator below.
            error = response.status.description
            payuResponse = responseValue

        } else {
            // error is a val assigned exactly once in each branch, so both branches must set it
            // before the validator call.
            error = null
            payuResponse = responseValue
            // status is OK or Accepted, so try parsing the response with the parser for the command
            // On a success status, a body that is not JSON leaves the parsed value null, while the
            // raw text still reaches the validator with no error.
            if (PayuUtils().isJsonString(responseValue)) {
                // Matching is on the exact, case-sensitive command string; the three sign-in OTP
                // commands share one parser, and any unlisted command is decoded straight into
                // FetchofferDetails with the shared json instance. The whole result is cast to
                // FetchofferDetails?, the callback's first parameter type. An exception thrown by
                // a parser, the decode or the cast leaves handle here, so neither the validator
                // nor the callback runs.
                payUValidateResponse = when (command) {
                    "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(payuResponse)
                    "send_sign_in_otp",
                    "resend_sign_in_otp",
                    "verify_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(payuResponse)
                    "validate_fetch_assets" -> FetchAdsInformationParser().getParsedData(payuResponse)
                    "payment_related_details_for_mobile_sdk" -> GetPaymentRelatedDetails().getParsedData(
                        payuResponse
                    )
                    "check_isDomestic" -> CheckIsDomesticParser().getParsedData(payuResponse)
                    "get_sdk_configuration" -> GetSdkConfigParser().getParsedData(payuResponse)
                    "validate_offer_details" -> ValidateOfferDetailsParser().getParsedData(payuResponse)
                    "eligibleBinsForEMI" -> GetEligibleBinsForEMIParser().getParsedData(payuResponse)
                    "get_checkout_details" -> GetCheckoutDetailsParser().getParsedData(payuResponse)
                    "get_checkout_details_dynamic" -> GetPaymentInstrumentParser().getParsedData(
                        payuResponse
                    )
                    "get_all_offer_details" -> GetAllOfferDetailsParser().getParsedData(payuResponse)
                    "get_merchant_ibibo_codes" -> GetIbiboCodesParser().getParsedData(payuResponse)
                    "getBinInfo" -> GetBinInfoParser().getParsedData(payuResponse)
                    "get_payment_details" -> GetPaymentDetailsParser().getParsedData(payuResponse)
                    "fetch_quick_pay_option" -> QuickPayParser().getParsedData(payuResponse)
                    "vas_for_mobile_sdk" -> VASForMobileSdkParser().getParsedData(payuResponse)
                    "get_transaction_info" -> GetTransactionInfoParser().getParsedData(payuResponse)
                    "getEmiAmountAccordingToInterest" -> GetEmiAmountAccordingToInterestParser().getParsedData(
                        payuResponse
                    )
                    "get_payment_instrument" -> GetTokenisedCardParser().getParsedData(payuResponse)
                    "verify_payment" -> VerifyPaymentParser().getParsedData(payuResponse)
                    else -> json.decodeFromString<FetchofferDetails?>(payuResponse.toString())
                } as FetchofferDetails?
            }
        }

        // Gets the raw body in both branches; error is the status description after a failure
        // status and null after success.
        val validated = PayUWebService.responseValidator.validateResponse(
            "status", 0, "msg", payuResponse, newRequest.postDataString, error
        )

        // The parsed object is null whenever the status was not 200 or 202 or the body was not
        // JSON; the other two arguments are the validator's pair, in order.
        callback(payUValidateResponse, validated.first, validated.second)
    }
}
