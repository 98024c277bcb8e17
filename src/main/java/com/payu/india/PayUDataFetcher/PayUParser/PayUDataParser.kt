/*
 * Routes a response string to a parser chosen by its command name and returns the parsed value as
 * T. A response that PayuUtils does not accept as JSON returns null before any parser runs. Most
 * named commands map to their own parser, and the three sign-in OTP commands share one. Every
 * other command is decoded directly into T by parseData. Both methods are inline with a reified T,
 * so the serializer for T is resolved at the call site.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Payu.PayuUtils
import kotlinx.serialization.serializer

class PayUDataParser {
    /**
     * The dedicated parsers cast their result to T without a check, so the caller must request the
     * type that the matching parser builds.
     */
    inline fun <reified T> getParsedData(command: String, responseString: String): T? {
        if (!PayuUtils().isJsonString(responseString)) return null

        return when (command) {
            "getBinInfo" -> GetBinInfoParser().getParsedData(responseString)
            "get_all_offer_details" -> GetAllOfferDetailsParser().getParsedData(responseString)

            "get_checkout_details" -> GetCheckoutDetailsParser().getParsedData(responseString)
            "get_checkout_details_dynamic" -> GetPaymentInstrumentParser().getParsedData(responseString)
            "get_payment_details" -> GetPaymentDetailsParser().getParsedData(responseString)
            "get_merchant_ibibo_codes" -> GetIbiboCodesParser().getParsedData(responseString)
            "eligibleBinsForEMI" -> GetEligibleBinsForEMIParser().getParsedData(responseString)
            "validate_offer_details" -> ValidateOfferDetailsParser().getParsedData(responseString)
            "get_sdk_configuration" -> GetSdkConfigParser().getParsedData(responseString)

            "checkoutx_IFSC" -> FetchIFSCDetailsParser().getParsedData(responseString)
            "check_isDomestic" -> CheckIsDomesticParser().getParsedData(responseString)
            "validate_fetch_assets" -> FetchAdsInformationParser().getParsedData(responseString)
            "payment_related_details_for_mobile_sdk" -> GetPaymentRelatedDetails().getParsedData(responseString)
            "vas_for_mobile_sdk" -> VASForMobileSdkParser().getParsedData(responseString)
            "get_payment_instrument" -> GetTokenisedCardParser().getParsedData(responseString)

            "verify_payment" -> VerifyPaymentParser().getParsedData(responseString)
            "get_transaction_info" -> GetTransactionInfoParser().getParsedData(responseString)
            "fetch_quick_pay_option" -> QuickPayParser().getParsedData(responseString)
            "getEmiAmountAccordingToInterest" -> GetEmiAmountAccordingToInterestParser().getParsedData(responseString)
            "send_sign_in_otp",
            "resend_sign_in_otp",
            "verify_sign_in_otp" -> GlobalVaultSendOtpParser().getParsedData(responseString)
            // Commands without a dedicated parser are decoded straight into T
            else -> parseData<T>(responseString)
        }
    }

    /**
     * Looks up T's serializer in the serializers module of the Json instance from getJson, so T
     * needs a serializer available there. Decoding errors are not caught here and reach the
     * caller.
     */
    inline fun <reified T> parseData(responseData: String): T {
        val json = getJson()
        val serializer = json.serializersModule.serializer<T>()
        return json.decodeFromString(serializer, responseData)
    }

}
