/*
 * Turns a client request exception into a callback with no parsed response. The status is taken
 * from the last entry of textArray and the message from the exception, and both pass through the
 * shared response validator first.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuResponsePg

import io.ktor.client.features.ClientRequestException

class IbiboCodesErrorHandler(
    private val exception: ClientRequestException,
    private val textArray: Array<String>,
    private val request: PayUValidateGenerateRequestModel,
    private val callback: (payuResponsePg: PayuResponsePg?, status: String?, message: String?) -> Unit,
) {
    fun handle() {
        val responseToSend: PayuResponsePg? = null
        // Strips the first and last character of the last entry, so "[x]" gives x. An empty array,
        // or a last entry shorter than two characters, throws here.
        val status = textArray.last().subSequence(1, textArray.last().length - 1).toString()
        val message = exception.message
        val responseValidation =
            PayUWebService.responseValidator.validateResponse("status", 0, "msg", status, request.postDataString, message)
        callback(
            responseToSend,
            responseValidation.first,
            responseValidation.second
        )

    }
}
