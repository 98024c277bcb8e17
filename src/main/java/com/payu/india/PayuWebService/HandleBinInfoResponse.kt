/*
 * Converts a completed HTTP response into the bin info callback's arguments. A 200 or 202 status
 * counts as success; then, if the body is JSON, the command name in variable picks the parser. Any
 * other status leaves the data null and passes the status description on. The body and status then
 * go through the shared response validator, which supplies the status value and message handed to
 * the callback together with the parsed data.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.CardInformation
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
 * variable is the command name whose reply this is; responseValue is the body text, and response
 * itself is read here only for its status.
 */
suspend fun PayUWebService.handleBinInfoResponse(
    response: HttpResponse,
    variable: String,
    responseValue: String,
    binInfoRequestModel: PayUValidateGenerateRequestModel,
    onBinInfoResponse: (ArrayList<CardInformation>?, String?, String?) -> Unit
) {
    // Only these two codes count as success, so other 2xx codes such as 201 or 204 take the
    // failure path.
    val isSuccess = response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted
    // status stays null on success, so the validator gets a status only for a failed call, for
    // example "Not Found" for a 404.
    val status = if (isSuccess) {
        null
    } else {
        response.status.description
    }
    val binParsedData = if (isSuccess) {
        // A body that is not JSON yields null data even on success, and no parser is called.
        val parsedData: Any? = if (PayuUtils().isJsonString(responseValue)) {
            // Commands match by exact, case-sensitive string; a new parser is built on each call,
            // and the three sign-in OTP commands share one parser type.
            when (variable) {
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
                // Any other command is decoded straight into the card list type
                else -> json.decodeFromString<ArrayList<CardInformation>?>(responseValue)
            }
        } else {
            null
        }
        // Generic element types are erased, so this cast checks only that the result is an
        // ArrayList or null; element types are checked when elements are read.
        @Suppress("UNCHECKED_CAST")
        parsedData as ArrayList<CardInformation>?
    } else {
        null
    }
    // Unlike the two exception handlers, this passes the raw body even for a failed status,
    // together with the request's post data.
    val (statusValue, message) = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        responseValue,
        binInfoRequestModel.postDataString,
        status
    )
    // A null first argument means a failed status, a non-JSON body, or a parse result of null.
    onBinInfoResponse(binParsedData, statusValue, message)
}
