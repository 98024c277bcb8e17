/*
 * Turns a completed HTTP response into a parsed model and a status pair for the caller. invoke
 * accepts the body only on status 200 or 202 and only when it is JSON, and picks a parser by
 * command name. For any other status it records the status description as the error body. On every
 * path, the raw body, the post data and the error body go through the shared response validator.
 * responseHandler then gets the model cast to AdsInformationResponse? together with the
 * validator's key and value.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.adsinformation.AdsInformationResponse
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
 * Holds one response and its already-read body text. command decides how that text is parsed, and
 * responseHandler is the single exit for the result.
 */
internal class FetchAdsInformationSuccessHandler(
    private val response: HttpResponse,
    private val command: String,
    private val responseValue: String,
    private val request: PayUValidateGenerateRequestModel,
    private val responseHandler: (AdsInformationResponse?, String?, String?) -> Unit
){
    suspend operator fun invoke() {
        // Typed Any? because each parser returns its own model. It stays null when the status is
        // rejected or the body is not JSON.
        var responseModel: Any? = null
        val httpStatusCode = response.status
        // Stays null on 200 or 202 even when parsing is skipped, so the validator sees an error
        // body only for other statuses.
        var errorBody: String? = null
        if (httpStatusCode == HttpStatusCode.OK || httpStatusCode == HttpStatusCode.Accepted) {
            // A 200 whose body is not JSON leaves responseModel null but still reaches the
            // validator below.
            if (PayuUtils().isJsonString(responseValue)) {
                // Each recognised command name maps to exactly one parser, and the three sign-in
                // OTP commands share one. Names are matched case-sensitively, so "getBinInfo"
                // picks GetBinInfoParser while "getbininfo" falls through to the direct decode.
                when (command) {
                    "send_sign_in_otp", "resend_sign_in_otp", "verify_sign_in_otp" -> responseModel =
                        GlobalVaultSendOtpParser().getParsedData(responseValue)
                    "payment_related_details_for_mobile_sdk" -> responseModel =
                        GetPaymentRelatedDetails().getParsedData(responseValue)
                    "get_sdk_configuration" -> responseModel =
                        GetSdkConfigParser().getParsedData(responseValue)
                    "eligibleBinsForEMI" -> responseModel =
                        GetEligibleBinsForEMIParser().getParsedData(responseValue)
                    "get_checkout_details" -> responseModel =
                        GetCheckoutDetailsParser().getParsedData(responseValue)
                    "get_checkout_details_dynamic" -> responseModel =
                        GetPaymentInstrumentParser().getParsedData(responseValue)
                    "get_all_offer_details" -> responseModel =
                        GetAllOfferDetailsParser().getParsedData(responseValue)
                    "get_merchant_ibibo_codes" -> responseModel =
                        GetIbiboCodesParser().getParsedData(responseValue)
                    "getBinInfo" -> responseModel =
                        GetBinInfoParser().getParsedData(responseValue)
                    "get_payment_details" -> responseModel =
                        GetPaymentDetailsParser().getParsedData(responseValue)
                    "fetch_quick_pay_option" -> responseModel =
                        QuickPayParser().getParsedData(responseValue)
                    "vas_for_mobile_sdk" -> responseModel =
                        VASForMobileSdkParser().getParsedData(responseValue)
                    "get_transaction_info" -> responseModel =
                        GetTransactionInfoParser().getParsedData(responseValue)
                    "getEmiAmountAccordingToInterest" -> responseModel =
                        GetEmiAmountAccordingToInterestParser().getParsedData(responseValue)
                    "get_payment_instrument" -> responseModel =
                        GetTokenisedCardParser().getParsedData(responseValue)
                    "verify_payment" -> responseModel =
                        VerifyPaymentParser().getParsedData(responseValue)
                    "validate_fetch_assets" -> responseModel =
                        FetchAdsInformationParser().getParsedData(responseValue)
                    "checkoutx_IFSC" -> responseModel =
                        FetchIFSCDetailsParser().getParsedData(responseValue)
                    "check_isDomestic" -> responseModel =
                        CheckIsDomesticParser().getParsedData(responseValue)
                    "validate_offer_details" -> responseModel =
                        ValidateOfferDetailsParser().getParsedData(responseValue)
                    else -> {
                        // Unknown commands are decoded straight into the expected response type
                        responseModel = json.decodeFromString<AdsInformationResponse?>(responseValue)
                    }
                }
            }
        } else {
            // Uses ktor's status text, so a 500 gives "Internal Server Error", and no parsing is
            // attempted.
            errorBody = response.status.description
        }
        // Called on every path with the raw body, even for failed statuses, so the key/value pair
        // depends on both the body and any error body.
        val (successKey, successValue) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            responseValue,
            request.postDataString,
            errorBody
        )
        // The cast needs responseModel to be null or an AdsInformationResponse. The handler
        // receives null whenever no parser ran.
        responseHandler(responseModel as AdsInformationResponse?, successKey, successValue)
    }

}
