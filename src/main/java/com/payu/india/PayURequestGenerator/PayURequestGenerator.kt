/*
 * Turns a PayUModelPaymentParam into a PayUValidateGenerateRequestModel for one gateway command
 * per call. Each public get*Request pairs a validator, whose result is an error text that is empty
 * on success, with a url-and-header model chosen from the command name and the environment. It
 * hands both to generateRequest, along with a lambda that builds the body. Most commands take the
 * classic url set, while the offers, ads, id-update and global-vault commands take the V2 one.
 * fetchV2ApiHashAndUpdatePaymentParam then takes such a built model and, once the app returns a
 * signature, adds the date and Authorization headers to it.
 */
package com.payu.india.PayURequestGenerator

import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.PayURequestGenerator.PayURequestParams.PayUCardParamsGenerator
import com.payu.india.PayURequestGenerator.PayURequestParams.PayUSDKParamsGenerator
import com.payu.india.PayURequestGenerator.PayURequestParams.PayUV2ParamsGenerator.PayUAdsParamGenerator
import com.payu.india.PayURequestGenerator.PayURequestParams.PayUV2ParamsGenerator.PayUGlobalVaultParamGenerator
import com.payu.india.PayURequestGenerator.PayURequestParams.PayUV2ParamsGenerator.PayUOffersParamsGenerator
import com.payu.india.PayURequestGenerator.PayUUrlManager.PayUUrlAndHeaderManager
import com.payu.india.PayURequestGenerator.PayUValidations.PayUCardValidation
import com.payu.india.PayURequestGenerator.PayUValidations.PayUGlobalVaultValidation
import com.payu.india.PayURequestGenerator.PayUValidations.PayURequestValidation
import com.payu.india.PayURequestGenerator.PayUValidations.PayUSDKValidation
import com.payu.india.Payu.PayUV2Utils
import com.payu.india.Payu.PayuConstantsAndroid
import com.payu.india.Payu.PayuUtils

/**
 * Validates a param and builds the request model (url, headers, command, body) for each command.
 * Status 0 means the request may be sent; status 1 carries the validation errors in errorString.
 */
class PayURequestGenerator {

    /**
     * The body is built only after validation passed, since some builders read fields that the
     * validator checks first.
     */
    private fun generateRequest(
        errors: String,
        model: PayUValidateGenerateRequestModel,
        postData: () -> String?
    ): PayUValidateGenerateRequestModel {
        // Success is signalled only by an empty string, so any text blocks the body. For example,
        // a lone "Invalid phone number," means postData is never called and status becomes 1.
        if (errors.isEmpty()) {
            // postData runs here and nowhere else, after validation has passed. A lambda that
            // returns null, as the IFSC lookup's does, leaves the model with no body.
            model.postDataString = postData()
            model.status = 0
        } else {
            // The validator messages each end in a comma and are kept whole, so several failures
            // reach the caller together.
            model.errorString = errors
            model.status = 1
        }
        // The model returned is the same instance the url manager produced, now also carrying the
        // status and either the body or the errors.
        return model
    }

    /**
     * A fresh PayUUrlAndHeaderManager is made on each call. The command name picks the url and
     * headers, and param.environment is passed along with it.
     */
    private fun urlAndHeader(command: String, param: PayUModelPaymentParam) =
        PayUUrlAndHeaderManager().generateUrlAndHeader(command, param.environment)

    /**
     * Works like urlAndHeader but goes through the V2 url set.
     */
    private fun v2UrlAndHeader(command: String, param: PayUModelPaymentParam) =
        PayUUrlAndHeaderManager().generateV2UrlAndHeader(command, param.environment)

    /**
     * Classic commands pass the same command text both to the url manager and to the body builder,
     * so the two spellings must match.
     */
    fun getBinInfoRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayUCardValidation().validateGetBinInfo(param), urlAndHeader("getBinInfo", param)) {
            PayUCardParamsGenerator().generateBinInfoParam(param, "getBinInfo")
        }

    fun getEligibleBinsForEMIRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayUCardValidation().validateGetEligibleBinsForEMI(param), urlAndHeader("eligibleBinsForEMI", param)) {
            PayUCardParamsGenerator().generateEligibleBinsForEMIParam(param, "eligibleBinsForEMI")
        }

    fun getEmiAmountAccordingToInterestRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(
            PayUCardValidation().validateGetEmiAmountAccordingToInterest(param),
            urlAndHeader("getEmiAmountAccordingToInterest", param)
        ) { PayUCardParamsGenerator().generateEMIAccordingToInterestParams(param, "getEmiAmountAccordingToInterest") }

    fun checkIsDomesticRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayUCardValidation().validateCheckIsDomestic(param), urlAndHeader("check_isDomestic", param)) {
            PayUCardParamsGenerator().generateCheckIsDomesticParams(param, "check_isDomestic")
        }

    /**
     * get_sdk_configuration, get_merchant_ibibo_codes, vas_for_mobile_sdk and
     * payment_related_details_for_mobile_sdk are checked only by payuBasicValidation, with no
     * command-specific checks.
     */
    fun getSDKConfigurationRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayURequestValidation().payuBasicValidation(param), urlAndHeader("get_sdk_configuration", param)) {
            PayUSDKParamsGenerator().generateGetSDKConfigParams(param, "get_sdk_configuration")
        }

    fun getDeleteTokenisedCardRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayUCardValidation().validateDeleteTokenisedCard(param), urlAndHeader("delete_payment_instrument", param)) {
            PayUCardParamsGenerator().generateDeleteTokenisedCardparams(param, "delete_payment_instrument")
        }

    /**
     * get_transaction_info, get_checkout_details and verify_payment take their checks from
     * PayUSDKValidation but their bodies from PayUSDKParamsGenerator. A change to the fields these
     * commands require must be made in both.
     */
    fun getTransactionInfoRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayUSDKValidation().validateGetTransactionInfo(param), urlAndHeader("get_transaction_info", param)) {
            PayUSDKParamsGenerator().generateGetTransactionInfoParams(param, "get_transaction_info")
        }

    fun getIbiboCodesRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayURequestValidation().payuBasicValidation(param), urlAndHeader("get_merchant_ibibo_codes", param)) {
            PayUSDKParamsGenerator().generateGetIbiboCodesParams(param, "get_merchant_ibibo_codes")
        }

    fun getCheckoutDetailsRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayUSDKValidation().validateGetCheckoutDetails(param), urlAndHeader("get_checkout_details", param)) {
            PayUSDKParamsGenerator().generateGetCheckoutDetailsParams(param, "get_checkout_details")
        }

    fun getCheckBalanceRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayUCardValidation().validateCheckBalance(param), urlAndHeader("check_balance", param)) {
            PayUCardParamsGenerator().generateCheckBalanceParams(param, "check_balance")
        }

    fun getPaymentDetailsRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayUCardValidation().validateGetPaymentDetails(param), urlAndHeader("get_payment_details", param)) {
            PayUCardParamsGenerator().generateGetPaymentDetailsParams(param, "get_payment_details")
        }

    fun getVASRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayURequestValidation().payuBasicValidation(param), urlAndHeader("vas_for_mobile_sdk", param)) {
            PayUSDKParamsGenerator().generateVASParam(param, "vas_for_mobile_sdk")
        }

    fun getVerifyPaymentRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayUSDKValidation().validateVerifyPayment(param), urlAndHeader("verify_payment", param)) {
            PayUSDKParamsGenerator().generateVerifyPaymentParam(param, "verify_payment")
        }

    /**
     * A GET lookup: the IFSC travels in the url, so no body is built.
     */
    fun getFetchIFSCDetailsRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(
            PayUSDKValidation().validateFetchIFSCDetails(param),
            PayUUrlAndHeaderManager().generateCommandBasedUrls("checkoutx_IFSC", param)
        ) { null }

    fun getTokenisedCardRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayUCardValidation().validateTokenisedCard(param), urlAndHeader("get_payment_instrument", param)) {
            PayUCardParamsGenerator().generateGetTokenisedCardParam(param, "get_payment_instrument")
        }

    fun getPaymentRelatedDetailsRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(
            PayURequestValidation().payuBasicValidation(param),
            urlAndHeader("payment_related_details_for_mobile_sdk", param)
        ) { PayUSDKParamsGenerator().generateGetPaymentRelatedDetailsParam(param, "payment_related_details_for_mobile_sdk") }

    /**
     * The V2 body builders take no command name; only v2UrlAndHeader sees it.
     */
    fun getFetchOfferDetailsRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayURequestValidation().payuBasicV2Validation(param), v2UrlAndHeader("get_all_offer_details", param)) {
            PayUOffersParamsGenerator().generateGetAllOfferDetailsParam(param)
        }

    fun getValidateOfferDetailsRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayUSDKValidation().validateValidateOfferDetails(param), v2UrlAndHeader("validate_offer_details", param)) {
            PayUOffersParamsGenerator().generateValidateOfferDetailsParam(param)
        }

    /**
     * The ads fetch needs only the basic V2 checks, while the impression, payu-id and device-id
     * updates each run their own PayUSDKValidation method.
     */
    fun getFetchAdsInformationRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayURequestValidation().payuBasicV2Validation(param), v2UrlAndHeader("validate_fetch_assets", param)) {
            PayUAdsParamGenerator().generateFetchAdsInformationParam(param)
        }

    fun getPostAdsImpressionRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayUSDKValidation().validatePostAdsImpression(param), v2UrlAndHeader("post_ads_impression", param)) {
            PayUAdsParamGenerator().generatePostAdsImpressionParam(param)
        }

    fun getUpdatePayuIdRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayUSDKValidation().validateUpdatePayuIdRequest(param), v2UrlAndHeader("update_payu_id", param)) {
            PayUAdsParamGenerator().generateUpdatePayuIdParam(param)
        }

    /**
     * update_device_id uses the V2 urls but a PayUSDKParamsGenerator body, unlike the other V2
     * commands here, whose bodies come from V2 generators.
     */
    fun getUpdateDeviceIdRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayUSDKValidation().validateUpdateDeviceIdRequest(param), v2UrlAndHeader("update_device_id", param)) {
            PayUSDKParamsGenerator().generateUpdateDeviceIdParam(param)
        }

    /**
     * Send OTP is validated only by the phone-number check: 10 to 13 digits after an optional '+'.
     * So "+911234567890" passes, while "12345" gives "Invalid phone number,".
     */
    fun getGlobalVaultSendOtpRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayuUtils().validatePhoneNumber(param.phoneNumber), v2UrlAndHeader("send_sign_in_otp", param)) {
            // The resend request below reuses this same body builder, so a change here alters both
            // requests.
            PayUGlobalVaultParamGenerator().generateGlobalVaultSendOtpParam(param)
        }

    /**
     * Resend sends the same body as send; the uuid goes in a header.
     */
    fun getGlobalVaultReSendOtpRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(
            PayuUtils().isNullOrEmpty(param.uuid, "UUID") + PayuUtils().validatePhoneNumber(param.phoneNumber),
            PayUUrlAndHeaderManager().generateV2UrlAndHeaderWithParameters("resend_sign_in_otp", param.environment, param)
        ) { PayUGlobalVaultParamGenerator().generateGlobalVaultSendOtpParam(param) }

    /**
     * Validation for the verify and quick-pay commands is delegated entirely to
     * PayUGlobalVaultValidation.
     */
    fun getGlobalVaultVerifyOtpRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(
            PayUGlobalVaultValidation().validateGlobalVaultVerifyOtpRequest(param),
            v2UrlAndHeader("verify_sign_in_otp", param)
        ) { PayUGlobalVaultParamGenerator().generateGlobalVaultVerifyOtpParam(param) }

    fun getFetchQuickPayRequest(param: PayUModelPaymentParam): PayUValidateGenerateRequestModel =
        generateRequest(PayUGlobalVaultValidation().validateGlobalVaultQuickPay(param), v2UrlAndHeader("fetch_quick_pay_option", param)) {
            PayUGlobalVaultParamGenerator().generateFetchQuickPayParam(param)
        }

    /**
     * Signs a built V2 request with a hash that the app computes. The app gets a map with
     * "hashName" (the command) and "hashString" ("<body>|<date>|") and answers a map holding the
     * signature under the hash name. A valid signature adds the date and Authorization headers;
     * a missing one sets status 1 and "Invalid Hash.". updatedPaymentParam always gets the
     * model's errorString, postDataString and the model itself.
     */
    fun fetchV2ApiHashAndUpdatePaymentParam(
        command: String,
        param: PayUModelPaymentParam,
        hashConversion: (HashMap<String, String>, (HashMap<String, String>) -> Unit) -> Unit,
        model: PayUValidateGenerateRequestModel,
        updatedPaymentParam: (String?, String?, PayUValidateGenerateRequestModel) -> Unit
    ) {
        // A model that failed validation is handed back with its errors, without asking the app
        // for a hash.
        if (model.status != 0) {
            updatedPaymentParam(model.errorString, model.postDataString, model)
            return
        }
        // getV2APIHeaderParams is given the body, or "" when the body is null, and returns the
        // date, the signing string and any error text.
        val headerParams = PayUV2Utils().getV2APIHeaderParams(model.postDataString ?: "")
        // An error at this step ends the call with status 1 before the app's hash callback is ever
        // reached.
        if (headerParams.error.isNotEmpty()) {
            model.status = 1
            model.errorString = headerParams.error
            updatedPaymentParam(model.errorString, model.postDataString, model)
            return
        }
        // The app must call the given lambda with a map keyed by the same command; for example,
        // {send_sign_in_otp=abc123} yields the signature "abc123". updatedPaymentParam fires only
        // from inside that lambda, so if the app never answers, the caller never hears back.
        hashConversion(hashMapOf("hashName" to command, "hashString" to headerParams.signingString)) { result ->
            val signature = result[command]
            // A missing key, or one mapped to an empty value, marks the model as failed with
            // INVALID_HASH, and the headers are then left untouched.
            if (signature.isNullOrEmpty()) {
                model.status = 1
                model.errorString = PayuConstantsAndroid.INVALID_HASH
            } else {
                // Headers from the url manager are kept and extended. A null map is replaced by a
                // new one so that date and Authorization still get set, and existing entries under
                // those names are overwritten.
                val headers = model.headers ?: HashMap()
                headers["date"] = headerParams.date
                // The token joins the app's signature with the key of the same param that was
                // validated and signed.
                headers["Authorization"] = PayUV2Utils().getAuthorizationTokenWithSignature(signature, param.key.toString())
                model.headers = headers
            }
            // This call runs on both branches, so the callback receives either status 0 with the
            // signed headers or status 1 with INVALID_HASH.
            updatedPaymentParam(model.errorString, model.postDataString, model)
        }
    }
}
