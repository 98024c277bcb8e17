/*
 * Handles a completed HTTP response by choosing a parser from the command name, decoding the body
 * text with it, and passing the result to the callback. Only OK or Accepted statuses are parsed.
 * Any other status skips parsing and supplies its status description as the error message. In both
 * cases the shared response validator runs last, and its message and JSON go to the callback along
 * with any parsed data, once per invoke unless parsing throws.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.CardInformation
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
 * The response is read only for its status. The body text comes from responseValue, and the
 * command string picks the parser.
 */
class BinInfoResponseHandler (
    private val response: HttpResponse,
    private val command: String,
    private val responseValue: String,
    private val config: PayuConfig,
    private val callback: (ArrayList<CardInformation>?, String?, String?) -> Unit
) {
    operator fun invoke() {
        // Each starts null and is set in at most one branch below. So the validator and the
        // callback get either parsed data or an error message, never both.
        var errorMessage : String? = null
        var parsedData : ArrayList<CardInformation>? = null
        // For example, a 202 Accepted is parsed like a 200. A 404 skips parsing and sets
        // errorMessage to the status description, such as Not Found.
        if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
            // A body that is not JSON skips every parser and leaves both parsedData and
            // errorMessage null. Whatever a parser returns is cast to ArrayList<CardInformation>?,
            // so a result that is neither null nor an ArrayList throws ClassCastException here.
            parsedData = (if (PayuUtils().isJsonString(responseValue)) {
                // Command names match exactly and are case-sensitive. The three sign-in OTP
                // commands share one parser, and any command not listed falls through to the
                // generic card-information decode.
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
                    // Commands without a dedicated parser are decoded as a card information list
                    else -> json.decodeFromString<ArrayList<CardInformation>?>(responseValue)
                }
            } else {
                // With no JSON, no parser runs and no decode error can occur.
                null
            }) as ArrayList<CardInformation>?
        }else{
            // Here parsedData stays null, so the callback receives no parsed data.
            errorMessage = response.status.description
        }
        // Runs for every status. The body and any error message go to the validator with the key
        // names status and msg, and its pair result is split into message and JSON.
        val (message, responseJson) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            responseValue,
            config.data,
            errorMessage
        )
        // parsedData is null for any other status, for a body that is not JSON, or when a parser
        // returns null, so the callback must handle a missing list.
        callback.invoke(
            parsedData, message, responseJson
        )
    }
}
