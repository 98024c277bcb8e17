/*
 * Turns a raw VAS HTTP response into the callback's three arguments: a parsed PayuResponsePg or
 * null, and two strings from the shared response validator. The status picks the path. Any status
 * but 200 or 202 skips parsing and keeps the status description as error text. Otherwise, a JSON
 * body goes to a parser chosen by the command name. On both paths the validator gets the raw body
 * text, not the parsed object, along with config.data and any error text.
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

suspend fun handleVasResponse(
    response: HttpResponse,
    command: String,
    responseValue: String,
    config: PayuConfig,
    function: (PayuResponsePg?, String?, String?) -> Unit
) {
    // This stays null on the error path and whenever the body is not JSON, so the callback's first
    // argument can be null even on a 200.
    var varResponse: PayuResponsePg? = null
    var errorMsg: String? = null
    // Example: a 404 sets errorMsg to "Not Found" and value to the body text. A 202 takes the
    // parse branch just like a 200.
    val value = if (response.status != HttpStatusCode.OK && response.status != HttpStatusCode.Accepted) {
        errorMsg = response.status.description
        responseValue
    } else {
        val parsedData = when {
            // isJsonString gates every parser, so no parser is given a non-JSON body. The three
            // sign-in OTP commands share one parser. Unknown commands, including the empty command
            // that a null becomes, are decoded straight into PayuResponsePg with the shared json
            // instance.
            PayuUtils().isJsonString(responseValue) -> when (command) {
                "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(responseValue)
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
                "send_sign_in_otp",
                "resend_sign_in_otp",
                "verify_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(responseValue)
                else -> json.decodeFromString<PayuResponsePg?>(responseValue)
            }
            else -> null
        }
        // Every parser's result is cast to PayuResponsePg?, so a branch added to the when must
        // yield that type or null.
        varResponse = parsedData as PayuResponsePg?
        responseValue
    }
    // The literal keys "status" and "msg" and the 0 are passed unchanged with the raw body. The
    // Pair returned supplies the callback's second and third arguments in that order.
    val responseAndErrorMsg = PayUWebService.responseValidator.validateResponse("status", 0, "msg", value, config.data, errorMsg)
    // This runs once per response. When reached from runVASRequest, it runs inside
    // withContext(Dispatchers.Main).
    function(varResponse, responseAndErrorMsg.first, responseAndErrorMsg.second)
}
