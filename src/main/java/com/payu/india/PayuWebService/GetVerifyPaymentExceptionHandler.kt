/*
 * Reports a general Exception through the callback: handle gives PayUWebService.responseValidator
 * no response body, only the exception message and the request's post data, then passes the
 * validator's status and message on with a null transaction list.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.TransactionDetails

class GetVerifyPaymentExceptionHandler(
    private val exception: Exception,
    private val request: PayUValidateGenerateRequestModel,
    private val callback: (ArrayList<TransactionDetails>?, String?, String?) -> Unit
) {
    fun handle() {
        val httpResponseBody: ArrayList<TransactionDetails>? = null
        val responseBody: String? = null
        val errorMessage: String? = exception.message
        val (status, message) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            responseBody,
            request.postDataString,
            errorMessage
        )
        callback(httpResponseBody, status, message)
    }
}
