/*
 * Converts one finished HTTP call into a single callback of (model, status, message). invoke first
 * checks the HTTP status. For 200 or 202 it picks a parser by an exact match on command, and runs
 * it only if PayuUtils reports the raw body as JSON; commands that match no branch are decoded by
 * the shared json instance as a list of TransactionInfo. On every path, the raw body, the
 * request's post data and any status error then go to PayUWebService.responseValidator, whose pair
 * supplies status and message. All inputs come from the constructor and invoke keeps nothing
 * between calls, so each instance is built for one response and invoked once.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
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
import com.payu.india.PayUDataFetcher.PayUParser.json
import com.payu.india.Payu.PayuUtils

import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode

import kotlinx.serialization.decodeFromString

/**
 * One-shot handler for a completed HTTP call. It picks a parser by command name and always reports
 * back through callback(model, status, message).
 */
internal class GetTransactionInfoResponseHandler (private val command: String ,private val responseValue: String ,private val response: HttpResponse ,private val request: PayUValidateGenerateRequestModel , private val callback: (ArrayList<TransactionInfo>?, String?, String?) -> Unit){
    /**
     * Declared as operator, so callers run it by calling the instance itself, as in
     * GetTransactionInfoResponseHandler(...)(). It is not suspend and reads only the status from
     * response, so the body must already have been read into responseValue.
     */
    operator fun invoke() {
        // Starts null and is set only by the branch matching command, and only when the body
        // passes the JSON check; the chosen parser may itself return null.
        var validateAndGenerateArrayList: ArrayList<TransactionInfo>? = null
        // Stays null on a 200 or 202 response, so the validator receives no error text for a
        // successful status even when nothing was parsed.
        var responseError: String? = null
        // Only 200 and 202 bodies are parsed. Any other status, including other 2xx codes such as
        // 201 or 204, leaves the model null and goes to the error branch.
        if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
            // Matching is exact and case-sensitive: "getBinInfo" reaches its own branch, while
            // "getbininfo" or "get_bin_info" falls through to else and is decoded as a
            // TransactionInfo list.
            when (command) {
                "checkoutx_IFSC" -> {
                    // Each branch creates a new parser for this call, so no parser instance is
                    // reused between responses.
                    val fetchIFSCDetailsParser = FetchIFSCDetailsParser()
                    // A body that is not JSON is skipped rather than parsed, so the model stays
                    // null but the validator below still runs and the callback still fires.
                    if (PayuUtils().isJsonString(responseValue)) {
                        // If getParsedData throws, the exception leaves invoke and the callback
                        // never fires. Only a normal return, null included, goes on to the
                        // validator.
                        validateAndGenerateArrayList = fetchIFSCDetailsParser.getParsedData(responseValue)
                    }
                }
                "send_sign_in_otp" -> {
                    // Send, resend and verify sign-in OTP all share GlobalVaultSendOtpParser, so a
                    // change to that parser affects all three commands.
                    val globalVaultSendOtpParser = GlobalVaultSendOtpParser()
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = globalVaultSendOtpParser.getParsedData(responseValue)
                    }
                }
                "validate_fetch_assets" -> {
                    val fetchAdsInformationParser = FetchAdsInformationParser()
                    // PayuUtils is also created anew for every JSON check. The check comes after
                    // the parser is built, so a parser is constructed even when the body turns out
                    // not to be JSON.
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = fetchAdsInformationParser.getParsedData(responseValue)
                    }
                }
                "payment_related_details_for_mobile_sdk" -> {
                    val paymentRelatedDetails = GetPaymentRelatedDetails()
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = paymentRelatedDetails.getParsedData(responseValue)
                    }
                }
                "check_isDomestic" -> {
                    val checkIsDomesticParser = CheckIsDomesticParser()
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = checkIsDomesticParser.getParsedData(responseValue)
                    }
                }
                "get_sdk_configuration" -> {
                    val getSdkConfigParser = GetSdkConfigParser()
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = getSdkConfigParser.getParsedData(responseValue)
                    }
                }
                "validate_offer_details" -> {
                    val validateGenerateOfferParser = ValidateOfferDetailsParser()
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = validateGenerateOfferParser.getParsedData(responseValue)
                    }
                }
                "eligibleBinsForEMI" -> {
                    // eligibleBinsForEMI, getBinInfo and getEmiAmountAccordingToInterest are camel
                    // case while the other commands are snake case, so callers must send these
                    // exact spellings to reach their parsers.
                    val getEligibleBinsForEMIParser = GetEligibleBinsForEMIParser()
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = getEligibleBinsForEMIParser.getParsedData(responseValue)
                    }
                }
                "resend_sign_in_otp" -> {
                    // Same parser and same steps as the send_sign_in_otp branch; keeping the three
                    // OTP branches identical keeps those commands producing the same kind of
                    // model.
                    val globalVaultSendOtpParser = GlobalVaultSendOtpParser()
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = globalVaultSendOtpParser.getParsedData(responseValue)
                    }
                }
                "get_checkout_details" -> {
                    val getCheckoutDetailsParser = GetCheckoutDetailsParser()
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = getCheckoutDetailsParser.getParsedData(responseValue)
                    }
                }
                "get_checkout_details_dynamic" -> {
                    // Parser choice follows the command string, not the parser name. This command
                    // uses GetPaymentInstrumentParser, while get_payment_instrument uses
                    // GetTokenisedCardParser.
                    val getPaymentInstrumentParser = GetPaymentInstrumentParser()
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = getPaymentInstrumentParser.getParsedData(responseValue)
                    }
                }
                "verify_sign_in_otp" -> {
                    // The third OTP command is placed after the checkout branches. Order inside
                    // this when does not matter, because each string constant can match only one
                    // branch.
                    val globalVaultSendOtpParser = GlobalVaultSendOtpParser()
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = globalVaultSendOtpParser.getParsedData(responseValue)
                    }
                }
                "get_all_offer_details" -> {
                    val getAllOfferDetailsParser = GetAllOfferDetailsParser()
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = getAllOfferDetailsParser.getParsedData(responseValue)
                    }
                }
                "get_merchant_ibibo_codes" -> {
                    val getIbiboCodesParser = GetIbiboCodesParser()
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = getIbiboCodesParser.getParsedData(responseValue)
                    }
                }
                "getBinInfo" -> {
                    val getBinInfoParser = GetBinInfoParser()
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = getBinInfoParser.getParsedData(responseValue)
                    }
                }
                "get_payment_details" -> {
                    val getPaymentDetailsParser = GetPaymentDetailsParser()
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = getPaymentDetailsParser.getParsedData(responseValue)
                    }
                }
                "fetch_quick_pay_option" -> {
                    val quickPayParser = QuickPayParser()
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = quickPayParser.getParsedData(responseValue)
                    }
                }
                "vas_for_mobile_sdk" -> {
                    val vasForMobileSdkParser = VASForMobileSdkParser()
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = vasForMobileSdkParser.getParsedData(responseValue)
                    }
                }
                "get_transaction_info" -> {
                    val getTransactionInfoParser = GetTransactionInfoParser()
                    // The command that shares this class's name goes to GetTransactionInfoParser,
                    // so its body is not decoded by the json fallback in the else branch.
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = getTransactionInfoParser.getParsedData(responseValue)
                    }
                }
                "getEmiAmountAccordingToInterest" -> {
                    val getEmiAmountAccordingToInterestParser = GetEmiAmountAccordingToInterestParser()
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = getEmiAmountAccordingToInterestParser.getParsedData(responseValue)
                    }
                }
                "get_payment_instrument" -> {
                    val getTokenisedCardParser = GetTokenisedCardParser()
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = getTokenisedCardParser.getParsedData(responseValue)
                    }
                }
                "verify_payment" -> {
                    // This is the last named command; any command string not listed above reaches
                    // the else branch and its TransactionInfo list decoding.
                    val verifyPaymentParser = VerifyPaymentParser()
                    if (PayuUtils().isJsonString(responseValue)) {
                        validateAndGenerateArrayList = verifyPaymentParser.getParsedData(responseValue)
                    }
                }
                else -> {
                    // Unknown commands are decoded directly as a list of TransactionInfo
                    if (PayuUtils().isJsonString(responseValue)) {
                        // kotlinx.serialization throws if the JSON does not match a list of
                        // TransactionInfo. That exception leaves invoke before the callback is
                        // reached.
                        validateAndGenerateArrayList = json.decodeFromString<ArrayList<TransactionInfo>?>(responseValue)
                    }
                }
            }



        } else {
            // Ktor's status text, for example "Not Found" for 404, becomes the error passed to the
            // validator.
            responseError = response.status.description
        }

        // This runs for every outcome. The raw body is passed even on a non-OK status, together
        // with the post data and any status error. Status and message therefore always come from
        // the validator, never from the parsed model.
        val (status, message) = PayUWebService.responseValidator.validateResponse("status", 0, "msg",
            responseValue, request.postDataString, responseError)
        // The model is null when the status was not 200/202, when the body was not JSON, or when
        // the command's parser returned null.
        callback.invoke(validateAndGenerateArrayList, status, message)
    }
}
