/*
 * Builds JSON bodies by hand for the global vault flow: sending an OTP to a mobile number,
 * verifying that OTP, and fetching quick-pay details.
 */
package com.payu.india.PayURequestGenerator.PayURequestParams.PayUV2ParamsGenerator

import com.payu.india.Model.PayURequest.PayUModelPaymentParam

internal class PayUGlobalVaultParamGenerator {

    fun generateGlobalVaultSendOtpParam(payuParams: PayUModelPaymentParam): String {
        return "{\"mobileNumber\":\"" + payuParams.phoneNumber + "\"}"
    }

    fun generateGlobalVaultVerifyOtpParam(payuParams: PayUModelPaymentParam): String {
        // uuid is written without quotes, so its string form must already be a valid JSON value,
        // such as a number.
        return "{\"otp\":\"" + payuParams.otp + "\",\"mobileNumber\":\"" + payuParams.phoneNumber + "\",\"uuid\":" + payuParams.uuid + "}"
    }

    fun generateFetchQuickPayParam(payuParams: PayUModelPaymentParam): String {
        // amount is an unquoted number. The userToken pair, together with its trailing comma, is
        // left out when the token is null or empty, which keeps the object well-formed.
        return "{\"amount\":" + payuParams.amount +
                "," + (if (payuParams.userToken.isNullOrEmpty()) "" else "\"userToken\":\"" + payuParams.userToken + "\",") +
                "\"phone\":\"" + payuParams.phoneNumber + "\"," +
                "\"email\":\"" + payuParams.email + "\"," +
                "\"requestId\":\"" + payuParams.requestId + "\"," +
                "\"requestType\":\"" + payuParams.requestType + "\"" +
                "}"
    }
}
