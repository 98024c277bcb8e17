/*
 * Handles a finished HTTP response. For status 200 or 202 with a JSON body, it picks a parser by
 * command name and decodes the body into a PayUStatusResponse. For any other status, it records
 * the status description as the error text. In every case, the raw body, the request's post data
 * and that error text go through the shared response validator. The callback then receives the
 * parsed response together with the validator's two strings. handle reads only its constructor
 * arguments and local variables, so it keeps no state between calls.
 */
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

import kotlinx.serialization.decodeFromString

class PostAdsImpressionResponseHandler(
        private val response: HttpResponse,
        private val command: String,
        private val responseValue: String,
        private val request: PayUValidateGenerateRequestModel,
        private val callback: (PayUStatusResponse?, String?, String?) -> Unit
) {

    fun handle() {
        // Stays null unless the status is 200 or 202 and the body passes the JSON check; otherwise
        // the callback receives null here.
        var payuStatusResponse: PayUStatusResponse? = null
        // Set only for statuses other than 200 and 202, so on success the validator receives null
        // as the error text.
        var dataString: String? = null

        // Only 200 OK and 202 Accepted count as success. For example, a 201 or 204 response goes
        // to the else branch and reports its status description.
        if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
            // Non-JSON bodies leave the parsed response null
            if (PayuUtils().isJsonString(responseValue)) {
                // Command names are matched exactly and case-sensitively. The table, not the
                // parser names, decides the pairing: get_checkout_details_dynamic uses
                // GetPaymentInstrumentParser, while get_payment_instrument uses
                // GetTokenisedCardParser.
                when (command) {
                    "checkoutx_IFSC" -> {
                        payuStatusResponse = FetchIFSCDetailsParser().getParsedData(responseValue)
                    }
                    "send_sign_in_otp", "resend_sign_in_otp", "verify_sign_in_otp" -> {
                        // The three sign-in OTP commands share one parser, so their responses have
                        // the same parsed shape.
                        payuStatusResponse = GlobalVaultSendOtpParser().getParsedData(responseValue)
                    }
                    "validate_fetch_assets" -> {
                        payuStatusResponse = FetchAdsInformationParser().getParsedData(responseValue)
                    }
                    "payment_related_details_for_mobile_sdk" -> {
                        payuStatusResponse = GetPaymentRelatedDetails().getParsedData(responseValue)
                    }
                    "check_isDomestic" -> {
                        payuStatusResponse = CheckIsDomesticParser().getParsedData(responseValue)
                    }
                    "get_sdk_configuration" -> {
                        payuStatusResponse = GetSdkConfigParser().getParsedData(responseValue)
                    }
                    "validate_offer_details" -> {
                        payuStatusResponse = ValidateOfferDetailsParser().getParsedData(responseValue)
                    }
                    "eligibleBinsForEMI" -> {
                        payuStatusResponse = GetEligibleBinsForEMIParser().getParsedData(responseValue)
                    }
                    "get_checkout_details" -> {
                        payuStatusResponse = GetCheckoutDetailsParser().getParsedData(responseValue)
                    }
                    "get_checkout_details_dynamic" -> {
                        payuStatusResponse = GetPaymentInstrumentParser().getParsedData(responseValue)
                    }
                    "get_all_offer_details" -> {
                        payuStatusResponse = GetAllOfferDetailsParser().getParsedData(responseValue)
                    }
                    "get_merchant_ibibo_codes" -> {
                        payuStatusResponse = GetIbiboCodesParser().getParsedData(responseValue)
                    }
                    "getBinInfo" -> {
                        payuStatusResponse = GetBinInfoParser().getParsedData(responseValue)
                    }
                    "get_payment_details" -> {
                        payuStatusResponse = GetPaymentDetailsParser().getParsedData(responseValue)
                    }
                    "fetch_quick_pay_option" -> {
                        payuStatusResponse = QuickPayParser().getParsedData(responseValue)
                    }
                    "vas_for_mobile_sdk" -> {
                        payuStatusResponse = VASForMobileSdkParser().getParsedData(responseValue)
                    }
                    "get_transaction_info" -> {
                        payuStatusResponse = GetTransactionInfoParser().getParsedData(responseValue)
                    }
                    "getEmiAmountAccordingToInterest" -> {
                        payuStatusResponse = GetEmiAmountAccordingToInterestParser().getParsedData(responseValue)
                    }
                    "get_payment_instrument" -> {
                        payuStatusResponse = GetTokenisedCardParser().getParsedData(responseValue)
                    }
                    "verify_payment" -> {
                        payuStatusResponse = VerifyPaymentParser().getParsedData(responseValue)
                    }
                    else -> {
                        // Any command not listed is decoded directly with the shared json
                        // configuration. Because the type argument is nullable, a body of JSON
                        // null yields null, and a body that does not fit the model makes
                        // decodeFromString throw out of handle.
                        payuStatusResponse = json.decodeFromString<PayUStatusResponse?>(responseValue)
                    }
                }
            }
        } else {
            // The description is the status reason phrase, for example "Not Found" for 404. The
            // body is not parsed on this path but still goes to the validator below.
            dataString = response.status.description
        }
        // The raw body is passed whatever the status or JSON check was, together with the
        // request's post data and the error text.
        val validation = PayUWebService.responseValidator.validateResponse(
                "status",
                0,
                "msg",
                responseValue,
                request.postDataString,
                dataString
        )
        // The validator's pair is forwarded unchanged alongside the parsed response, which is null
        // for non-success statuses and non-JSON bodies.
        callback(payuStatusResponse, validation.first, validation.second)
    }
}
