/*
 * Converts an HTTP response into a callback result. A 200 or 202 response with a JSON body is
 * parsed by a parser chosen from the command string. Any other status skips parsing and keeps the
 * status description instead. Either way the raw body, the configured data and that description go
 * to the shared response validator, whose status and key are handed to the callback with the
 * parsed object.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUStatusResponse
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
 * The body is passed in already read as responseValue, so it is never read from the response here;
 * the response is used only for its status.
 */
class SdkConfigurationSuccessHandler(
    private val response: HttpResponse,
    private val command: String?,
    private val responseValue: String,
    private val config: PayuConfig,
    private val callback: (PayUStatusResponse?, String?, String?) -> Unit
) {

    suspend operator fun invoke() {
        // Both vals are declared without a value and assigned exactly once in each branch of the
        // status check, so Kotlin's definite-assignment rule covers them.
        val parsedData: PayUStatusResponse?
        var payuResponse: String? = null
        val description: String?
        if ((response.status == HttpStatusCode.OK) || (response.status == HttpStatusCode.Accepted)) {
            // Pick the parser matching the command; unknown commands fall back to a plain status response
            val parsed: Any? = if (PayuUtils().isJsonString(responseValue)) {
                // A null command matches no listed string and goes to the generic decode, as does
                // any command not listed, such as "foo".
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
                    else -> json.decodeFromString<PayUStatusResponse?>(responseValue)
                }
            } else {
                // A non-JSON body on a success status leaves the parsed data null, but the raw
                // text is still passed on to the validator below.
                null
            }
            // Each parser result must be a PayUStatusResponse or null; any other type makes this
            // cast throw a ClassCastException before the callback runs.
            parsedData = parsed as PayUStatusResponse?
            payuResponse = responseValue
            // On success no HTTP status description is handed to the validator.
            description = null
        } else {
            parsedData = null
            // The body is kept on the error path too, so the validator sees the server's reply
            // alongside the status text.
            payuResponse = responseValue
            // The description is Ktor's reason phrase for the code, for example "Not Found" for
            // 404.
            description = response.status.description
        }
        // Validations
        val (status: String?, key: String?) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            payuResponse,
            config.data,
            description
        )
        // parsedData is null for every status other than 200 and 202, and for non-JSON bodies, so
        // callers must handle a null first argument.
        callback(parsedData, status, key)
    }
}
