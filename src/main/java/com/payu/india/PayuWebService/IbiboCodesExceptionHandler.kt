package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuResponsePg

class IbiboCodesExceptionHandler(
    private val exception: Exception,
    private val request: PayUValidateGenerateRequestModel,
    private val callback: (payuResponsePg: PayuResponsePg?, status: String, message: String) -> Unit,
) {
    fun handle() {
        val responseToSend: PayuResponsePg? = null
        val message = exception.message
        val responseValidation =
            PayUWebService.responseValidator.validateResponse("status", 0, "msg", null, request.postDataString, message)
        callback(
            responseToSend,
            responseValidation.first,
            responseValidation.second
        )
    }
}
