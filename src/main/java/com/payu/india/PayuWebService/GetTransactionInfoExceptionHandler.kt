/*
 * Handles a general exception by sending only its message and the request's post data to the
 * shared response validator, with no response body, then calling back with no list.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.TransactionInfo

internal class GetTransactionInfoExceptionHandler (private val exception: Exception ,  private val request: PayUValidateGenerateRequestModel, private val callback: (model:ArrayList<TransactionInfo>?, status:String?, message:String?) -> Unit) {
    operator fun invoke() {
        var model:ArrayList<TransactionInfo>? = null
        // May be null; it is passed to the validator unchanged.
        val responseError: String? = exception.message
        val (status, message) = PayUWebService.responseValidator.validateResponse("status", 0, "msg",
            null, request.postDataString, responseError)
        callback.invoke(model, status, message)
    }
}
