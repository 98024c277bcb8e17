/*
 * Sends a completed HTTP response to the parser that matches the command name and hands the result
 * to the caller. A 200 or 202 status with a JSON body selects a parser by command. Any other
 * status skips parsing and records the status description as the error. On every path the raw body
 * and that error go to the shared response validator, whose two strings travel with the parsed
 * object in the callback.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.TokenisedCardDetail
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
 * Holds the response and its body text separately, so execute checks only the status on response
 * and reads all content from responseValue.
 */
internal class PaymentDetailsResponseHandler(
    private val response: HttpResponse,
    private val command: String,
    private val responseValue: String,
    private val config: PayuConfig,
    private val callback: (TokenisedCardDetail?, String?, String?) -> Unit
) {
    fun execute() {
        // ex stays null on success and carries the status description otherwise, while res starts
        // null so that paths with no parse report no result.
        var ex: String?
        var res: Any? = null
        // Only 200 OK and 202 Accepted count as success, so other 2xx codes such as 201 Created or
        // 204 No Content take the else branch.
        if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
            val responseString = responseValue
            when{
                // Each command gets a fresh parser instance, and the three sign-in OTP commands
                // share one parser. Any other command is decoded straight into
                // TokenisedCardDetail, and a decoding failure throws out of execute because
                // nothing here catches it. A body that is not JSON matches no branch, which leaves
                // res null.
                PayuUtils().isJsonString(responseString ?: "") ->
            when (command) {
                "checkoutx_IFSC" -> res = FetchIFSCDetailsParser().getParsedData(responseString)
                "validate_fetch_assets" -> res = FetchAdsInformationParser().getParsedData(responseString)
                "payment_related_details_for_mobile_sdk" -> res = GetPaymentRelatedDetails().getParsedData(responseString)
                "check_isDomestic" -> res = CheckIsDomesticParser().getParsedData(responseString)
                "get_sdk_configuration" -> res = GetSdkConfigParser().getParsedData(responseString)
                "validate_offer_details" -> res = ValidateOfferDetailsParser().getParsedData(responseString)
                "eligibleBinsForEMI" -> res = GetEligibleBinsForEMIParser().getParsedData(responseString)
                "get_checkout_details" -> res = GetCheckoutDetailsParser().getParsedData(responseString)
                "get_checkout_details_dynamic" -> res = GetPaymentInstrumentParser().getParsedData(responseString)
                "get_all_offer_details" -> res = GetAllOfferDetailsParser().getParsedData(responseString)
                "get_merchant_ibibo_codes" -> res = GetIbiboCodesParser().getParsedData(responseString)
                "getBinInfo" -> res = GetBinInfoParser().getParsedData(responseString)
                "get_payment_details" -> res = GetPaymentDetailsParser().getParsedData(responseString)
                "fetch_quick_pay_option" -> res = QuickPayParser().getParsedData(responseString)
                "vas_for_mobile_sdk" -> res = VASForMobileSdkParser().getParsedData(responseString)
                "get_transaction_info" -> res = GetTransactionInfoParser().getParsedData(responseString)
                "getEmiAmountAccordingToInterest" -> res = GetEmiAmountAccordingToInterestParser().getParsedData(responseString)
                "get_payment_instrument" -> res = GetTokenisedCardParser().getParsedData(responseString)
                "verify_payment" -> res = VerifyPaymentParser().getParsedData(responseString)
                "send_sign_in_otp",
                "resend_sign_in_otp",
                "verify_sign_in_otp" ->
                    res = GlobalVaultSendOtpParser().getParsedData(responseString)
                else -> {
                    // Unknown commands fall back to decoding the response directly
                    res = json.decodeFromString<TokenisedCardDetail?>(responseString)}
            }
            }
            ex = null

        } else {
            res = null
            // For example, a 404 gives ex = "Not Found", and the body is still passed to the
            // validator below.
            ex = response.status.description
        }
        // Runs on every path, so the caller's two strings come from here whether or not parsing
        // happened.
        val pair = PayUWebService.responseValidator.validateResponse("status", 0, "msg", responseValue, config.data, ex)
        // The cast needs res to be null or a TokenisedCardDetail; a non-null parser result of any
        // other type makes it throw ClassCastException before the callback runs.
        callback(res as TokenisedCardDetail? ,pair.first, pair.second)
    }
}
