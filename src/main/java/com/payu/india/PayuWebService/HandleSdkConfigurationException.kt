/*
 * Reports a general exception to the caller: only the exception message, with no response body,
 * goes through the shared response validator, and the callback gets a null response plus the
 * validator's two strings.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUStatusResponse
import com.payu.india.Model.PayUValidateGenerateRequestModel

fun handleSdkConfigurationException(
    e: java.lang.Exception,
    payuValidateGenerateRequestModel: PayUValidateGenerateRequestModel,
    callback: (PayUStatusResponse?, String?, String?) -> Unit
) {
    val message = e.message

    val messages =
        PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            null,
            payuValidateGenerateRequestModel.postDataString,
            message
        )
    callback(null, messages.first, messages.second)
}
