/*
 * Handles a completed balance-check HTTP response. A 200 or 202 status parses the body into a
 * result object through the command-keyed parser dispatch below. Any other status leaves the
 * object null and uses the status description as the response code. In both cases the raw body,
 * the request's post data and that code go through the shared validator, and its two strings reach
 * the handler alongside the object.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.SodexoCardInfo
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

internal suspend fun checkBalanceSuccess(
    response: HttpResponse,
    command: String,
    responseValue: String,
    request: PayUValidateGenerateRequestModel,
    responseHandler: (responseObject: SodexoCardInfo?, result: String?, resultModelString: String?) -> Unit
) {

    val responseObject: SodexoCardInfo?
    val responseCode: String?
    val modifiedResponse: String = responseValue

    // Only 200 and 202 count as success; a 201 or 204, for example, falls into the else branch and
    // is reported by its description.
    if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {

        // No response code is passed on success; it is set only from the status description in the
        // other branch.
        responseCode = null

        val payUDataParser = PayUDataParser()
        // The command must select a parser whose result is a SodexoCardInfo or null, because any
        // other type fails this cast with a ClassCastException.
        responseObject = payUDataParser.success(command, responseValue) as SodexoCardInfo?

    } else {
        responseObject = null
        // For example, a 404 response passes its description "Not Found" as the response code.
        responseCode = response.status.description
    }

    // These are the same fixed key names and zero status code that the error paths pass.
    val status = "status"
    val messageKey = "msg"
    val statusCode = 0

    // The body goes to the validator unchanged on both branches, unlike the client-error path,
    // which first strips its first and last characters.
    val wantedValues = PayUWebService.responseValidator.validateResponse(
        status,
        statusCode,
        messageKey,
        modifiedResponse,
        request.postDataString,
        responseCode
    )
    responseHandler(responseObject, wantedValues.first, wantedValues.second)
}

/**
 * Maps an API command name to the parser for its response JSON and returns the parsed object. The
 * return type is Any? because each parser yields its own model.
 */
private fun PayUDataParser.success(command: String, response: String): Any? {
    // Bodies that PayuUtils does not treat as JSON are never handed to a parser.
    return if (PayuUtils().isJsonString(response)) {
        // The three sign-in OTP commands share one parser. Any command not listed is decoded
        // straight into SodexoCardInfo with the shared json instance, and that decoding throws a
        // serialization exception if the JSON does not match the model.
        when (command) {
            "get_transaction_info" -> GetTransactionInfoParser().getParsedData(response)
            "get_checkout_details" -> GetCheckoutDetailsParser().getParsedData(response)
            "get_payment_instrument" -> GetTokenisedCardParser().getParsedData(response)
            "validate_fetch_assets" -> FetchAdsInformationParser().getParsedData(response)
            "verify_payment" -> VerifyPaymentParser().getParsedData(response)
            "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(response)
            "get_all_offer_details" -> GetAllOfferDetailsParser().getParsedData(response)
            "validate_offer_details" -> ValidateOfferDetailsParser().getParsedData(response)
            "check_isDomestic" -> CheckIsDomesticParser().getParsedData(response)
            "fetch_quick_pay_option" -> QuickPayParser().getParsedData(response)
            "vas_for_mobile_sdk" -> VASForMobileSdkParser().getParsedData(response)
            "payment_related_details_for_mobile_sdk" -> GetPaymentRelatedDetails().getParsedData(
                response
            )
            "get_payment_details" -> GetPaymentDetailsParser().getParsedData(response)
            "getEmiAmountAccordingToInterest" -> GetEmiAmountAccordingToInterestParser().getParsedData(
                response
            )
            "getBinInfo" -> GetBinInfoParser().getParsedData(response)
            "send_sign_in_otp",
            "resend_sign_in_otp",
            "verify_sign_in_otp",
            -> GlobalVaultSendOtpParser().getParsedData(response)
            "get_sdk_configuration" -> GetSdkConfigParser().getParsedData(response)
            "eligibleBinsForEMI" -> GetEligibleBinsForEMIParser().getParsedData(
                response
            )
            "get_merchant_ibibo_codes" -> GetIbiboCodesParser().getParsedData(
                response
            )
            "get_checkout_details_dynamic" -> GetPaymentInstrumentParser().getParsedData(
                response
            )
            else -> json.decodeFromString<SodexoCardInfo?>(response)
        }
    } else {
        // A non-JSON body yields null, so the handler gets a null object even when the status is
        // 200.
        null
    }
}
