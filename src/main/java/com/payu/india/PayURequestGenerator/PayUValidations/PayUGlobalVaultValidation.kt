/*
 * Validates global vault requests without the basic hash, key and environment checks, so only
 * fields specific to the request are examined. Verifying an OTP needs uuid and otp, and quick pay
 * needs a phone number and an amount.
 */
package com.payu.india.PayURequestGenerator.PayUValidations

import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Payu.PayuUtils

class PayUGlobalVaultValidation{

    fun validateGlobalVaultVerifyOtpRequest(param: PayUModelPaymentParam) : String{
        var validationErrors: String = ""
        validationErrors += PayuUtils().isNullOrEmpty(param.uuid, "UUID")
        validationErrors += PayuUtils().isNullOrEmpty(param.otp, "Otp")

        return validationErrors
    }

    fun validateGlobalVaultQuickPay(param: PayUModelPaymentParam) : String{
        var validationErrors: String = ""
        validationErrors += PayuUtils().validatePhoneNumber(param.phoneNumber)
        validationErrors += PayuUtils().isNullOrEmpty(param.amount, "amount")

        return validationErrors
    }
}
