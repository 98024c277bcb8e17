/*
 * Performs one PayU web-service call as an HTTP GET, turns the response body into an object chosen
 * by the request's command, and hands it to a callback. The shared PayUWebService executor
 * supplies the request builder and client. PayUWebService.responseValidator turns the raw body or
 * error text, plus the request's post data, into the two strings the callback receives. The
 * request is sent and the body read in the caller's coroutine context, while parsing, validation
 * and the callback run on Dispatchers.Main. A successful response, an HTTP error and a thrown
 * exception each end in a callback call.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.IFSCCodeDetails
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
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString

// Runs the IFSC lookup as a GET request and reports the parsed result on the main thread.
internal suspend fun runFetchIFSCDetailsRequest(
    request: PayUValidateGenerateRequestModel,
    callback: (IFSCCodeDetails?, String?, String?) -> Unit
) {
    // Declared before the try so the executed statement's result can be assigned inside it; it is
    // only read within the try block.
    val res: HttpResponse
    try {
        val executor = PayUWebService.payUAPIExecutor
        // The builder comes from the shared executor, which fills it from the request model; the
        // method is then set to GET before the statement is built.
        val requestBuilder = executor.getRequestBuilderForGetRequest(request)
        val client = executor.client
        requestBuilder.method = HttpMethod.Get
        val statement = HttpStatement(requestBuilder, client)
        // execute() suspends until the response arrives; a connection or timeout failure throws
        // here and goes to the catch block below.
        res = statement.execute()
        // A null command becomes an empty string, which matches no branch and so reaches the
        // plain-decoding fallback.
        val command = request.command ?: ""
        // The body is read on the current dispatcher, before the switch to Main, so the network
        // read does not happen on the main thread.
        val responseString: String = res.readText()
        withContext(kotlinx.coroutines.Dispatchers.Main) {
            var responseObject: IFSCCodeDetails? = null
            val finalResponseMessage: String
            // Stays null on success, so the validator receives a code only for HTTP errors.
            var finalResponseCode: String? = null
            // Only 200 and 202 count as success. For example, a 201 response takes this branch
            // with finalResponseCode "Created" and the raw body as the message, and no parsing is
            // attempted.
            if (res.status != HttpStatusCode.OK && res.status != HttpStatusCode.Accepted) {
                finalResponseCode = res.status.description
                finalResponseMessage = responseString

            } else {
                // Pick the parser by command; unknown commands fall back to plain JSON decoding
                responseObject = (if (PayuUtils().isJsonString(responseString)) {
                    // A body that isn't JSON skips parsing and leaves responseObject null, while
                    // the raw text is still passed on as the message. Any exception thrown by a
                    // parser or the cast escapes withContext and lands in the catch block.
                    when (command) {
                        "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(responseString)
                        "send_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(responseString)
                        "validate_fetch_assets" -> FetchAdsInformationParser().getParsedData(responseString)
                        "payment_related_details_for_mobile_sdk" -> GetPaymentRelatedDetails().getParsedData(responseString)
                        "check_isDomestic" -> CheckIsDomesticParser().getParsedData(responseString)
                        "get_sdk_configuration" -> GetSdkConfigParser().getParsedData(responseString)
                        "validate_offer_details" -> ValidateOfferDetailsParser().getParsedData(responseString)
                        "eligibleBinsForEMI" -> GetEligibleBinsForEMIParser().getParsedData(responseString)
                        "resend_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(responseString)
                        "get_checkout_details" -> GetCheckoutDetailsParser().getParsedData(responseString)
                        "get_checkout_details_dynamic" -> GetPaymentInstrumentParser().getParsedData(responseString)
                        "verify_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(responseString)
                        "get_all_offer_details" -> GetAllOfferDetailsParser().getParsedData(responseString)
                        "get_merchant_ibibo_codes" -> GetIbiboCodesParser().getParsedData(responseString)
                        "getBinInfo" -> GetBinInfoParser().getParsedData(responseString)
                        "get_payment_details" -> GetPaymentDetailsParser().getParsedData(responseString)
                        "fetch_quick_pay_option" -> QuickPayParser().getParsedData(responseString)
                        "vas_for_mobile_sdk" -> VASForMobileSdkParser().getParsedData(responseString)
                        "get_transaction_info" -> GetTransactionInfoParser().getParsedData(responseString)
                        "getEmiAmountAccordingToInterest" -> GetEmiAmountAccordingToInterestParser().getParsedData(responseString)
                        "get_payment_instrument" -> GetTokenisedCardParser().getParsedData(responseString)
                        "verify_payment" -> VerifyPaymentParser().getParsedData(responseString)
                        else -> json.decodeFromString<IFSCCodeDetails?>(responseString)
                    }
                } else null) as IFSCCodeDetails?

                finalResponseMessage = responseString
            }

            // The validator receives the key names, the body or error text, the request's post
            // data and the error code. It returns a pair whose two parts become the callback's
            // second and third arguments.
            val pair = PayUWebService.responseValidator.validateResponse(
                "status",
                0,
                "msg",
                finalResponseMessage,
                request.postDataString,
                finalResponseCode
            )

            // Runs on Main, with a null object when the status was an error or the body wasn't
            // JSON.
            callback(responseObject, pair.first, pair.second)
        }
    } catch (e: Exception) {
        // Failures are also reported on Main, so both paths deliver their result on the same
        // thread.
        withContext(kotlinx.coroutines.Dispatchers.Main) {
            // No body is available here, so the message is null and the exception's message, which
            // may itself be null, is passed in the code position.
            val pair = PayUWebService.responseValidator.validateResponse(
                "status",
                0,
                "msg",
                null,
                request.postDataString,
                e.message
            )
            // The object argument is always null on this path.
            callback(null, pair.first, pair.second)
        }
    }
}
