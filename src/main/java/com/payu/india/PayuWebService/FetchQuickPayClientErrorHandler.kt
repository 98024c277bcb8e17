/*
 * Reports a ktor client request error from a quick pay call: the error text is passed to the
 * shared validator along with the exception message and the request's post data, and the callback
 * gets a null response with the validator's two strings.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuResponsePg

import io.ktor.client.features.ClientRequestException

class FetchQuickPayClientErrorHandler(
    private val e: ClientRequestException,
    private val textArray: Array<String>,
    private val newRequest: PayUValidateGenerateRequestModel,
    private val callback: (PayuResponsePg?, String?, String?) -> Unit
) {
    fun invoke() {

        // textArray must be non-empty and its last entry at least two characters long, or the
        // index or subSequence call throws before the callback runs.
        val localizedMessage = e.message
        // Last part of the error text without its enclosing characters
        val data: String? = textArray[textArray.size - 1].subSequence(1, textArray[textArray.size - 1].length - 1).toString()

        val responseValidator = PayUWebService.responseValidator
        val (first, second) = responseValidator.validateResponse(
            "status",
            0,
            "responseMessage",
            data,
            newRequest.postDataString,
            localizedMessage
        )
        callback(null, first, second)
    }
}
