/*
 * Turns a completed ktor HttpResponse, whose body text arrives separately as responseValue, into a
 * callback result. handle first checks the HTTP status. For a JSON body it picks a parser by the
 * command string and casts what that parser returns to a TransactionDetails list. It then runs the
 * body and any error message through PayUWebService.responseValidator. The callback receives the
 * list, or null, with the validator's status and message.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.TransactionDetails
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

class GetVerifyPaymentResponseHandler(
    private val response: HttpResponse,
    private val command: String,
    private val responseValue: String,
    private val request: PayUValidateGenerateRequestModel,
    private val callback: (ArrayList<TransactionDetails>?, String?, String?) -> Unit
) {
    /**
     * The three vals are each assigned exactly once in whichever branch runs, which Kotlin's
     * definite-assignment rules require before they are read below.
     */
    fun handle() {
        val httpResponseBody: ArrayList<TransactionDetails>?
        val errorMessage: String?
        val responseBody: String

        // Only 200 OK and 202 Accepted count as success; a 201 or any 4xx status takes the else
        // branch, which parses nothing and reports the status description as the error message.
        if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
            var parsed: Any? = null
            // A body that PayuUtils does not accept as JSON skips parsing, so parsed stays null
            // and the callback gets a null list while the raw text still goes to the validator.
            if (PayuUtils().isJsonString(responseValue)) {
                // Pick the parser matching the command; other commands decode as a transaction list
                parsed = when (command) {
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
                    else -> json.decodeFromString<ArrayList<TransactionDetails>?>(responseValue)
                }
            }
            // Generic types are erased, so this cast checks at runtime only that parsed is an
            // ArrayList or null; element types are not checked here, and null passes through
            // unchanged.
            @Suppress("UNCHECKED_CAST")
            httpResponseBody = parsed as ArrayList<TransactionDetails>?
            errorMessage = null
            // errorMessage stays null on success, so only the body and post data reach the
            // validator.
            responseBody = responseValue
        } else {
            httpResponseBody = null
            errorMessage = response.status.description
            responseBody = responseValue
        }
        // Both branches pass the raw responseValue as the body; the field names status and msg and
        // the value 0 are passed as given, and the validator's pair is destructured into status
        // and message.
        val (status, message) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            responseBody,
            request.postDataString,
            errorMessage
        )
        // Runs once per handle call, after validation, with the list from the success branch or
        // null.
        callback(httpResponseBody, status, message)
    }
}
