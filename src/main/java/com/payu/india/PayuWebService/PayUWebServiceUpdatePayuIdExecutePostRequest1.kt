@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.payu.india.PayuWebService

import com.payu.india.Model.PayUStatusResponse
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

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.decodeFromString

/**
 * Runs after a POST response arrives. It parses the body only for status 200 or 202, then calls
 * responseCallback once with the parsed status and the validator's pair of strings.
 */
class `PayUWebService$getUpdatePayuIdRequest$1$invokeSuspend$$inlined$executePostRequest$1`(
    private val response: HttpResponse,
    private val command: String,
    private val responseValue: String,
    completion: Continuation<Any?>?,
    private val request: PayUValidateGenerateRequestModel,
    private val responseCallback: (PayUStatusResponse?, String, String) -> Unit,
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Each call makes a fresh copy through create, so the captured fields are reused and the
     * result passed in is just Unit.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        (create(p1, p2) as `PayUWebService$getUpdatePayuIdRequest$1$invokeSuspend$$inlined$executePostRequest$1`)
            .invokeSuspend(Result.success(Unit))

    /**
     * value (the scope) is ignored; only the completion changes between copies.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        `PayUWebService$getUpdatePayuIdRequest$1$invokeSuspend$$inlined$executePostRequest$1`(
            response, command, responseValue, completion as Continuation<Any?>, request, responseCallback
        )

    /**
     * Never suspends and ignores result. On every path that does not throw, responseCallback runs
     * exactly once and Unit is returned.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        var errorResponse: String? = null
        // Only 200 and 202 are parsed. Any other code, e.g. 201 or 204, leaves status null and
        // passes the status description on as errorResponse.
        val status = if (response.status == HttpStatusCode.OK
            || response.status == HttpStatusCode.Accepted
        ) {
            // Only JSON bodies are parsed; the command picks the parser
            (if (PayuUtils().isJsonString(responseValue)) {
                // The three sign-in OTP commands share GlobalVaultSendOtpParser, and unknown
                // commands decode straight into PayUStatusResponse. Every branch must yield a
                // PayUStatusResponse or null, or the cast below throws ClassCastException.
                when (command) {
                    "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(responseValue)
                    "send_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(responseValue)
                    "validate_fetch_assets" -> FetchAdsInformationParser().getParsedData(responseValue)
                    "payment_related_details_for_mobile_sdk" -> GetPaymentRelatedDetails().getParsedData(responseValue)
                    "check_isDomestic" -> CheckIsDomesticParser().getParsedData(responseValue)
                    "get_sdk_configuration" -> GetSdkConfigParser().getParsedData(responseValue)
                    "validate_offer_details" -> ValidateOfferDetailsParser().getParsedData(responseValue)
                    "eligibleBinsForEMI" -> GetEligibleBinsForEMIParser().getParsedData(responseValue)
                    "resend_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(responseValue)
                    "get_checkout_details" -> GetCheckoutDetailsParser().getParsedData(responseValue)
                    "get_checkout_details_dynamic" -> GetPaymentInstrumentParser().getParsedData(responseValue)
                    "verify_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(responseValue)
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
                // A success body that is not JSON gives a null status, but it still reaches the
                // validator with errorResponse null.
                null
            }) as PayUStatusResponse?
        } else {
            errorResponse = response.status.description
            null
        }

        // The validator is called on both success and error paths with the "status" key, 0 as the
        // success value and "msg" as the message key. Its first and second become the callback's
        // last two arguments.
        with(PayUWebService.responseValidator.validateResponse(
            successStatus = "status",
            successStatusValue = 0,
            messageKey = "msg",
            response = responseValue,
            request = request.postDataString,
            errorResponse = errorResponse
        )) {
            responseCallback(status, first, second)
        }

        return Unit
    }
}
