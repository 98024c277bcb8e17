/*
 * Turns the HTTP response for a PayU command into a parsed value and a validated status pair, and
 * hands both to the callback. On a 200 or 202 with a JSON body, the command string picks one
 * parser, and its output is cast to a list of EligibleEmiBins; in every other case the parsed
 * value is null. The raw body and the request's post data go to the shared responseValidator
 * whatever the status. The two strings it returns reach the callback alongside the parsed value.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.EligibleEmiBins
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

suspend fun handleEligibleBinsEmiResponse(
    response: HttpResponse,
    command: String,
    responseValue: String,
    request: PayUValidateGenerateRequestModel,
    callback: (ArrayList<EligibleEmiBins>?, String?, String?) -> Unit,
) {
    // Only OK (200) and Accepted (202) are parsed; any other status, such as 500, leaves obj null
    // without the body being read.
    val obj: ArrayList<EligibleEmiBins>? =
        if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Accepted) {
            // The result of the when is cast as a whole, so a non-null value that is not an
            // ArrayList throws ClassCastException here. An ArrayList holding some other element
            // type still passes, since generic element types are erased at runtime.
            PayUDataParser().run {
                // A body that PayuUtils does not accept as JSON yields null even on a 200, so no
                // parser ever sees it.
                if (PayuUtils().isJsonString(responseValue))
                    // The command picks exactly one parser: for example, "eligibleBinsForEMI" goes
                    // to GetEligibleBinsForEMIParser, and the three sign-in OTP commands share
                    // GlobalVaultSendOtpParser. An exception thrown by any branch, including the
                    // json fallback, is not caught here and leaves the function before the
                    // callback runs.
                    when (command) {
                        "get_payment_instrument" -> GetTokenisedCardParser().getParsedData(
                            responseValue
                        )

                        "fetch_quick_pay_option" -> QuickPayParser().getParsedData(responseValue)

                        "vas_for_mobile_sdk" -> VASForMobileSdkParser().getParsedData(responseValue)

                        "get_payment_details" -> GetPaymentDetailsParser().getParsedData(
                            responseValue
                        )

                        "getBinInfo" -> GetBinInfoParser().getParsedData(responseValue)

                        "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(responseValue)

                        "send_sign_in_otp", "resend_sign_in_otp", "verify_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(
                            responseValue
                        )

                        "get_transaction_info" -> GetTransactionInfoParser().getParsedData(
                            responseValue
                        )

                        "getEmiAmountAccordingToInterest" -> GetEmiAmountAccordingToInterestParser().getParsedData(
                            responseValue
                        )

                        "check_isDomestic" -> CheckIsDomesticParser().getParsedData(responseValue)

                        "eligibleBinsForEMI" -> GetEligibleBinsForEMIParser().getParsedData(
                            responseValue
                        )

                        "validate_fetch_assets" -> FetchAdsInformationParser().getParsedData(
                            responseValue
                        )

                        "get_all_offer_details" -> GetAllOfferDetailsParser().getParsedData(
                            responseValue
                        )

                        "validate_offer_details" -> ValidateOfferDetailsParser().getParsedData(
                            responseValue
                        )

                        "get_checkout_details" -> GetCheckoutDetailsParser().getParsedData(
                            responseValue
                        )

                        "payment_related_details_for_mobile_sdk" -> GetPaymentRelatedDetails().getParsedData(
                            responseValue
                        )

                        "get_checkout_details_dynamic" -> GetPaymentInstrumentParser().getParsedData(
                            responseValue
                        )

                        "get_merchant_ibibo_codes" -> GetIbiboCodesParser().getParsedData(
                            responseValue
                        )

                        "verify_payment" -> VerifyPaymentParser().getParsedData(responseValue)

                        "get_sdk_configuration" -> GetSdkConfigParser().getParsedData(responseValue)

                        // Unknown commands are decoded straight into the expected result type
                        else -> json.decodeFromString<ArrayList<EligibleEmiBins>?>(responseValue)
                    }
                else
                    null
            } as ArrayList<EligibleEmiBins>?
        } else
            null

    // The message argument is the HTTP status description only when the status is neither 200 nor
    // 202, for example "Not Found" for a 404; on success it is null. The raw body is passed either
    // way.
    val res = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        responseValue,
        request.postDataString,
        if (response.status != HttpStatusCode.OK && response.status != HttpStatusCode.Accepted)
            response.status.description
        else
            null
    )

    // obj can be null next to whatever status pair the validator produced, so a null list alone
    // does not tell a failed status apart from a non-JSON body.
    callback(obj, res.first, res.second)
}
