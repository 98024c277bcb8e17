/*
 * Checks the fields needed by SDK requests and returns the problems as one combined string.
 * Transaction info, checkout details and payment verification start from payuBasicValidation,
 * which requires a hash. Offer validation, ads impression, PayU id update and device id update
 * start from payuBasicV2Validation, which does not. IFSC lookup has no base check at all. After
 * the base check, each method appends the results of its own field checks in order.
 */
package com.payu.india.PayURequestGenerator.PayUValidations

import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Payu.PayuConstants
import com.payu.india.Payu.PayuUtils

class PayUSDKValidation{

    fun validateGetTransactionInfo(param: PayUModelPaymentParam) : String{
        var validations: String = "";
        validations += PayURequestValidation().payuBasicValidation(param);
        validations += PayuUtils().isNullOrEmpty(param.startTime, "Start Time")

        validations += PayuUtils().isNullOrEmpty(param.endTime, "End Time")

        return validations
    }

    fun validateGetCheckoutDetails(param: PayUModelPaymentParam) : String{
        var validations: String = ""
        validations += PayURequestValidation().payuBasicValidation(param)
        validations += PayuUtils().validateAmount(param.amount)
        return validations
    }

    fun validateVerifyPayment(param: PayUModelPaymentParam): String {
        var validations: String = ""
        validations += PayURequestValidation().payuBasicValidation(param)
        validations += PayuUtils().validatePipedTransactionID(param.transactionID);

        return validations
    }

    /**
     * Only the IFSC is checked. No key, hash or environment is needed, which matches the IFSC URL
     * builder taking no environment.
     */
    fun validateFetchIFSCDetails(param: PayUModelPaymentParam): String {
        return PayuUtils().isNullOrEmpty(param.IFSC, "IFSC")
    }

    fun validateValidateOfferDetails(param: PayUModelPaymentParam): String {
        var validateData = ""
        validateData += PayURequestValidation().payuBasicV2Validation(param)
        validateData += PayuUtils().validateAmount(param.amount)

        // Check offerKey list
        if (param.offerKeys.isNullOrEmpty()) {
            validateData += "OfferKeys are missing, "
        }
        validateData += PayuUtils().isNullOrEmpty(param.category, "Category")
        validateData += PayuUtils().isNullOrEmpty(param.paymentCode, "PaymentCode")
        validateData += PayuUtils().isNullOrEmpty(param.userToken, "userToken")

        return validateData
    }

    fun validatePostAdsImpression(param: PayUModelPaymentParam): String {
        var validateData = ""
        validateData += PayURequestValidation().payuBasicV2Validation(param)
        validateData += PayuUtils().isNullOrEmpty(param.requestId, "Request Id")
        return validateData
    }

    fun validateUpdatePayuIdRequest(param: PayUModelPaymentParam): String {
        var validateData = ""
        validateData += PayURequestValidation().payuBasicV2Validation(param)
        validateData += PayuUtils().isNullOrEmpty(param.requestId, "Request Id")
        validateData += PayuUtils().isNullOrEmpty(param.payuId, "PayU Id")
        return validateData
    }

    /**
     * The PayU id is checked here under the label "mihpayid", while validateUpdatePayuIdRequest
     * checks the same field under "PayU Id".
     */
    fun validateUpdateDeviceIdRequest(param: PayUModelPaymentParam): String {
        var validateData = ""
        validateData += PayURequestValidation().payuBasicV2Validation(param)
        validateData += PayuUtils().isNullOrEmpty(param.payuId, "mihpayid")
        validateData += PayuUtils().isNullOrEmpty(param.gaID, PayuConstants.GAID)
        return validateData
    }
}
