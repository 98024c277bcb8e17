/*
 * Turns a ktor ClientRequestException into a callback result: handle trims the last entry of
 * textArray, gives it to PayUWebService.responseValidator with the exception message and post
 * data, then reports status and message with a null list.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.TransactionDetails

import io.ktor.client.features.ClientRequestException

class GetVerifyPaymentClientErrorHandler(
    private val exception: ClientRequestException,
    private val textArray: Array<String>,
    private val request: PayUValidateGenerateRequestModel,
    private val callback: (ArrayList<TransactionDetails>?, String?, String?) -> Unit
) {
    fun handle() {
        val httpResponseBody: ArrayList<TransactionDetails>? = null
        val errorMessage: String? = exception.message
        val responseBody =
            textArray.last().subSequence(1, textArray.last().length - 1).toString()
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
