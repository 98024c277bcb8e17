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
import com.payu.india.PayUDataFetcher.PayUParser.PayUDataParser
import com.payu.india.PayUDataFetcher.PayUParser.QuickPayParser
import com.payu.india.PayUDataFetcher.PayUParser.VASForMobileSdkParser
import com.payu.india.PayUDataFetcher.PayUParser.ValidateOfferDetailsParser
import com.payu.india.PayUDataFetcher.PayUParser.VerifyPaymentParser
import com.payu.india.PayUDataFetcher.PayUParser.json
import com.payu.india.Payu.PayuUtils

import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode

import kotlinx.serialization.decodeFromString

internal fun PayUWebService.checkIsDomesticResponse(
    response: HttpResponse,
    command: String,
    responseText: String,
    config: PayuConfig,
    onResponse: (CardInformation?, String?, String?) -> Unit
) {
    // Only 200 and 202 count as success. Any other status leaves the result null and passes the
    // status description on as the error.
    val isSuccessStatus = response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted
    var errorMessage: String? = null
    val result: CardInformation? = if (isSuccessStatus) {
        val parser = PayUDataParser()
        // A body that is not JSON yields a null result without any parser running. The validator
        // below still receives the raw text.
        val parsed: Any? = if (PayuUtils().isJsonString(responseText)) {
            // Each parser returns its own model, so the command string alone decides the shape of
            // the parsed value.
            when (command) {
                "get_checkout_details" -> GetCheckoutDetailsParser().getParsedData(responseText)
                "get_checkout_details_dynamic" -> GetPaymentInstrumentParser().getParsedData(responseText)
                "check_isDomestic" -> CheckIsDomesticParser().getParsedData(responseText)
                "get_payment_instrument" -> GetTokenisedCardParser().getParsedData(responseText)
                "get_transaction_info" -> GetTransactionInfoParser().getParsedData(responseText)
                "payment_related_details_for_mobile_sdk" -> GetPaymentRelatedDetails().getParsedData(responseText)
                "eligibleBinsForEMI" -> GetEligibleBinsForEMIParser().getParsedData(responseText)
                "get_merchant_ibibo_codes" -> GetIbiboCodesParser().getParsedData(responseText)
                "verify_payment" -> VerifyPaymentParser().getParsedData(responseText)
                "vas_for_mobile_sdk" -> VASForMobileSdkParser().getParsedData(responseText)
                "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(responseText)
                "getEmiAmountAccordingToInterest" -> GetEmiAmountAccordingToInterestParser().getParsedData(responseText)
                "send_sign_in_otp", "resend_sign_in_otp", "verify_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(responseText)
                "getBinInfo" -> GetBinInfoParser().getParsedData(responseText)
                "get_all_offer_details" -> GetAllOfferDetailsParser().getParsedData(responseText)
                "validate_offer_details" -> ValidateOfferDetailsParser().getParsedData(responseText)
                "get_payment_details" -> GetPaymentDetailsParser().getParsedData(responseText)
                "fetch_quick_pay_option" -> QuickPayParser().getParsedData(responseText)
                "validate_fetch_assets" -> FetchAdsInformationParser().getParsedData(responseText)
                "get_sdk_configuration" -> GetSdkConfigParser().getParsedData(responseText)
                // Unknown commands are decoded straight into the expected model
                else -> json.decodeFromString<CardInformation?>(responseText)
            }
        } else null
        parsed as CardInformation?
    } else {
        // This is the only place errorMessage is set. On success it stays null, so the validator
        // works from the response body alone.
        errorMessage = response.status.description
        null
    }
    val errorValue = errorMessage
    // This runs on success and on failure alike. onResponse always gets an error message and code,
    // even when a parsed result accompanies them.
    val (errorMsg, errorCode) = PayUWebService.responseValidator.validateResponse(
        "status", 0, "msg",
        responseText, config.data, errorValue
    )
    // The callback fires exactly once, with the result first, then the message, then the code.
    onResponse(result, errorMsg, errorCode)
}
