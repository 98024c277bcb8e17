/*
 * Handles a finished HTTP call for one API command. On a 200 or 202 status with a JSON body it
 * picks a parser by the command string; on any other status it records the status description as
 * error text. Either way the shared validator turns the raw body and error text into a status and
 * message. The callback then receives the parsed list, or null, together with them.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.TransactionDetails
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
 * The body arrives as responseValue, already read as text; response is used only for its status
 * code.
 */
class VerifyPaymentResponseHandler(
    private val response: HttpResponse,
    private val command: String,
    private val responseValue: String,
    private val config: PayuConfig,
    private val callback: (ArrayList<TransactionDetails>?, String?, String?) -> Unit
) {

    fun handle() {
        // Stays null for error statuses, for non-JSON bodies, and whenever a parser returns null.
        var obj: Any? = null
        // Assigned exactly once in each branch below: null on success, the HTTP status description
        // otherwise.
        val errorResponse: String?
        if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
            // Success statuses pass no error text to the validator; only 200 and 202 count here,
            // so 201 or 204 take the error branch.
            errorResponse = null
            // A body that fails the JSON check skips parsing entirely, leaving obj null while the
            // validator still sees the raw text.
            if (PayuUtils().isJsonString(responseValue)) {
                // The command must match a case exactly, including letter case, because names mix
                // styles such as getBinInfo and get_payment_details; any near miss falls to the
                // else branch.
                when (command) {
                    "get_payment_instrument" -> {
                        obj = GetTokenisedCardParser().getParsedData(responseValue)
                    }
                    "getBinInfo" -> {
                        obj = GetBinInfoParser().getParsedData(responseValue)
                    }
                    "get_payment_details" -> {
                        obj = GetPaymentDetailsParser().getParsedData(responseValue)
                    }
                    "get_transaction_info" -> {
                        obj = GetTransactionInfoParser().getParsedData(responseValue)
                    }
                    "get_merchant_ibibo_codes" -> {
                        obj = GetIbiboCodesParser().getParsedData(responseValue)
                    }
                    "check_isDomestic" -> {
                        obj = CheckIsDomesticParser().getParsedData(responseValue)
                    }
                    "payment_related_details_for_mobile_sdk" -> {
                        obj = GetPaymentRelatedDetails().getParsedData(responseValue)
                    }
                    "vas_for_mobile_sdk" -> {
                        obj = VASForMobileSdkParser().getParsedData(responseValue)
                    }
                    "verify_payment" -> {
                        obj = VerifyPaymentParser().getParsedData(responseValue)
                    }
                    "send_sign_in_otp" -> {
                        // The send, resend and verify sign-in OTP commands all share one parser.
                        obj = GlobalVaultSendOtpParser().getParsedData(responseValue)
                    }
                    "resend_sign_in_otp" -> {
                        obj = GlobalVaultSendOtpParser().getParsedData(responseValue)
                    }
                    "verify_sign_in_otp" -> {
                        obj = GlobalVaultSendOtpParser().getParsedData(responseValue)
                    }
                    "fetch_quick_pay_option" -> {
                        obj = QuickPayParser().getParsedData(responseValue)
                    }
                    "get_all_offer_details" -> {
                        obj = GetAllOfferDetailsParser().getParsedData(responseValue)
                    }
                    "eligibleBinsForEMI" -> {
                        obj = GetEligibleBinsForEMIParser().getParsedData(responseValue)
                    }
                    "get_checkout_details" -> {
                        obj = GetCheckoutDetailsParser().getParsedData(responseValue)
                    }
                    "get_checkout_details_dynamic" -> {
                        // The dynamic checkout details command uses the payment instrument parser,
                        // not the checkout details one.
                        obj = GetPaymentInstrumentParser().getParsedData(responseValue)
                    }
                    "validate_fetch_assets" -> {
                        obj = FetchAdsInformationParser().getParsedData(responseValue)
                    }
                    "checkoutx_IFSC" -> {
                        obj = FetchIFSCDetailsParser().getParsedData(responseValue)
                    }
                    "get_sdk_configuration" -> {
                        obj = GetSdkConfigParser().getParsedData(responseValue)
                    }
                    "validate_offer_details" -> {
                        obj = ValidateOfferDetailsParser().getParsedData(responseValue)
                    }
                    "getEmiAmountAccordingToInterest" -> {
                        obj = GetEmiAmountAccordingToInterestParser()
                            .getParsedData(responseValue)
                    }
                    else -> {
                        // Other commands are decoded as a list of transaction details
                        obj = json.decodeFromString<ArrayList<TransactionDetails>?>(responseValue)
                    }
                }
            }
            // Every parser result must be an ArrayList or null; any other type makes this cast
            // throw ClassCastException before the validator or the callback runs.
            obj = obj as ArrayList<*>?
        } else {
            // For example, a 404 passes its status description as the error text, and obj remains
            // null.
            errorResponse = response.status.description
        }
        // The status and msg key names and the 0 are passed the same way as in the other
        // verify-payment handlers, and config.data is forwarded unchanged.
        val (status, message) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            responseValue,
            config.data,
            errorResponse
        )
        // This cast checks only that obj is a list or null; as with any generic cast on the JVM,
        // the element types are not checked.
        callback(obj as ArrayList<TransactionDetails>?, status, message)
    }
}
