/*
 * Turns a completed tokenised-card response into the callback's card list, status and message. An
 * HTTP status other than OK or Accepted yields the status description as the message and no list.
 * Otherwise a JSON body goes to a parser chosen by command, and the result is cast to a StoredCard
 * list. On both paths the raw body and message pass through the shared response validator, and the
 * callback receives the validated pair.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.StoredCard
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

import java.util.ArrayList

import kotlinx.serialization.decodeFromString

/**
 * Handles successful responses of getTokenisedCardRequest.
 *
 * Encapsulates all parser-based processing and response validation.
 */
class TokenisedCardSuccessHandler(
    private val response: HttpResponse,
    private val command: String,
    private val responseValue: String,
    private val request: PayUValidateGenerateRequestModel,
    private val callback: (ArrayList<StoredCard>?, String?, String?) -> Unit,
) {

    /**
     * message and status are vals that each branch assigns exactly once, so every path must set
     * both before validation.
     */
    fun process() {
        val message: String?
        val status: String
        // Stays null on the error path and when the body is not JSON, so the callback then
        // receives no cards.
        var dataToBeReturned: ArrayList<StoredCard>? = null

        // Only 200 and 202 count as success. For example, a 404 takes this branch and reports its
        // status description, with the raw body as status.
        if (response.status != HttpStatusCode.OK && response.status != HttpStatusCode.Accepted) {
            message = response.status.description
            status = responseValue
        } else {
            // Process response with parsers
            val parsed: Any? = if (PayuUtils().isJsonString(responseValue)) {
                // Each known command maps to its own parser. Unknown commands decode straight to
                // ArrayList<StoredCard> through the shared json instance, which throws if the body
                // does not match that shape.
                when (command) {
                    "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(responseValue)
                    "send_sign_in_otp",
                    "resend_sign_in_otp",
                    "verify_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(responseValue)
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
                    // Unknown commands are decoded directly into the expected type
                    else -> json.decodeFromString<ArrayList<StoredCard>?>(responseValue)
                }
            } else {
                // A non-JSON body skips parsing entirely, leaving the list null while the body
                // still becomes the status below.
                null
            }
            // The cast is unchecked: a non-null parser result that is not an ArrayList throws
            // ClassCastException here, and element types are not checked at this point.
            @Suppress("UNCHECKED_CAST")
            dataToBeReturned = parsed as ArrayList<StoredCard>?
            message = null
            // The raw body is passed as status on this branch as well, and the validator decides
            // what the callback finally reports.
            status = responseValue
        }

        // The validator receives the key names "status" and "msg" and 0, together with the body,
        // the request's post data and the message, and returns the pair forwarded to the callback.
        val result = PayUWebService.responseValidator.validateResponse(
            "status", 0, "msg",
            status,
            request.postDataString,
            message
        )
        callback(dataToBeReturned, result.first, result.second)
    }
}
