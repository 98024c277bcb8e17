/*
 * Reports a general exception from a quick pay call: the shared validator gets no body, only the
 * exception message and the request's post data, and the callback receives a null response with
 * the validator's two strings.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuResponsePg

class FetchQuickPayExceptionHandler(
    private val e: Exception,
    private val newRequest: PayUValidateGenerateRequestModel,
    private val callback: (PayuResponsePg?, String?, String?) -> Unit
) {
    fun invoke() {
        val responseValidator = PayUWebService.responseValidator
        val errorMessage: String? = e.message
        val (first, second) = responseValidator.validateResponse(
            "status",
            0,
            "responseMessage",
            null,
            newRequest.postDataString,
            errorMessage
        )
        callback(null, first, second)
    }
}
