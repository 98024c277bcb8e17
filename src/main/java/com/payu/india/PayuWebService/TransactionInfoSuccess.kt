/*
 * Handles a completed HTTP response for a named command. On a 200 or 202 status with a JSON body,
 * it picks a parser by matching the command string and casts that parser's output to a
 * TransactionInfo list. In every other case the list is null. Either way, the raw body and any
 * status error then go through the shared response validator. The callback has the same
 * three-argument shape as the client-error and exception handlers: the list, then the validator's
 * two strings.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.TransactionInfo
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
import com.payu.india.PayUDataFetcher.PayUParser.getJson
import com.payu.india.Payu.PayuUtils

import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode

import java.util.ArrayList

import kotlinx.serialization.decodeFromString

/**
 * The suppression covers the final cast of the when result. Only the ArrayList type is checked at
 * runtime, not its elements, so a parser returning a list of other objects still passes, while a
 * non-ArrayList result throws ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun transactionInfoSuccess(
    response: HttpResponse,
    command: String,
    responseStr: String,
    config: PayuConfig,
    onResult: (ArrayList<TransactionInfo>?, String?, String?) -> Unit
) {
    val responseString = responseStr
    // Assigned exactly once in each branch of the status check below.
    val result: ArrayList<TransactionInfo>?
    var errorMessage: String? = null
    // Only these two statuses count as success; any other, such as 201 or 404, takes the else
    // branch.
    if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
        result = when {
            // A body that isJsonString rejects gives a null result with no error message, yet the
            // body is still passed to the validator below.
            PayuUtils().isJsonString(responseString) -> {
                // Matching is exact and case-sensitive, so "getBinInfo" reaches its parser but
                // "get_bin_info" falls to the default decoding. The three sign-in OTP commands
                // share one parser.
                when (command) {
                    "send_sign_in_otp",
                    "resend_sign_in_otp",
                    "verify_sign_in_otp" -> {
                        //parse global vault sendOTp response
                        GlobalVaultSendOtpParser().getParsedData(responseString)
                    }
                    "checkoutx_IFSC" -> { //parse response of IFSC service
                        FetchIFSCDetailsParser().getParsedData(responseString)
                    }
                    "get_checkout_details_dynamic" -> {
                        GetPaymentInstrumentParser().getParsedData(responseString)
                    }
                    "get_transaction_info" -> GetTransactionInfoParser().getParsedData(
                        responseString
                    )
                    "fetch_quick_pay_option" ->
                        QuickPayParser().getParsedData(
                            responseString
                        )
                    "payment_related_details_for_mobile_sdk" -> {
                        GetPaymentRelatedDetails().getParsedData(responseString)
                    }
                    "get_payment_details" -> GetPaymentDetailsParser().getParsedData(
                        responseString
                    )
                    "validate_fetch_assets" -> FetchAdsInformationParser().getParsedData(
                        responseString
                    )
                    "vas_for_mobile_sdk" -> VASForMobileSdkParser().getParsedData(
                        responseString
                    )
                    "get_merchant_ibibo_codes" -> {
                        GetIbiboCodesParser().getParsedData(responseString)
                    }

                    "get_all_offer_details" ->
                        GetAllOfferDetailsParser().getParsedData(
                            responseString
                        )
                    "get_payment_instrument" -> {
                        GetTokenisedCardParser().getParsedData(responseString)
                    }
                    "get_checkout_details" -> {
                        GetCheckoutDetailsParser().getParsedData(responseString)
                    }
                    "getBinInfo" -> GetBinInfoParser().getParsedData(responseString)
                    "validate_offer_details" -> {
                        ValidateOfferDetailsParser().getParsedData(responseString)
                    }
                    "check_isDomestic" -> {
                        CheckIsDomesticParser().getParsedData(responseString)
                    }
                    "getEmiAmountAccordingToInterest" -> {
                        GetEmiAmountAccordingToInterestParser().getParsedData(responseString)
                    }
                    "eligibleBinsForEMI" -> {
                        GetEligibleBinsForEMIParser().getParsedData(responseString)
                    }
                    "get_sdk_configuration" -> {
                        GetSdkConfigParser().getParsedData(responseString)
                    }
                    "verify_payment" -> {
                        VerifyPaymentParser().getParsedData(responseString)
                    }

                    else -> getJson().decodeFromString<ArrayList<TransactionInfo>?>(responseString)
                }
            }
            else -> null
        } as ArrayList<TransactionInfo>?
    } else {
        result = null
        // Uses the status text as the error, so a 404 yields "Not Found".
        errorMessage = response.status.description
    }
    // Runs on both paths. errorMessage stays null on success, and the raw body is passed even when
    // the status was an error.
    val validatedResponse = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        responseString,
        config.data,
        errorMessage
    )
    // The parsed list bypasses the validator; only the second and third callback arguments come
    // from its pair.
    onResult(result, validatedResponse.first, validatedResponse.second)
}
