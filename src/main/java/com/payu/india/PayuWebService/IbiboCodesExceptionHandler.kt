/*
 * Reports a failed request with no parsed response and no status. The exception's message goes
 * through the shared response validator, and then the callback is invoked once.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuResponsePg

/**
 * Handles failures with no body. The validator gets a null response, and `exception.message` may be null.
 */
class IbiboCodesExceptionHandler(
    private val exception: Exception,
    private val request: PayUValidateGenerateRequestModel,
    private val callback: (payuResponsePg: PayuResponsePg?, status: String?, message: String?) -> Unit,
) {
    fun handle() {
        val responseToSend: PayuResponsePg? = null
        val message = exception.message
        val responseValidation =
            PayUWebService.responseValidator.validateResponse("status", 0, "msg", null, request.postDataString, message)
        // The callback gets the validator's pair, first as status and second as message, and never
        // the exception message directly.
        callback(
            responseToSend,
            responseValidation.first,
            responseValidation.second
        )
    }
}
