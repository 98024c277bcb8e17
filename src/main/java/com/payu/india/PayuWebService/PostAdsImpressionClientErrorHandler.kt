/*
 * Turns a client-side HTTP error into a validation result and reports it through the callback with
 * no parsed response.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUStatusResponse
import com.payu.india.Model.PayUValidateGenerateRequestModel

import io.ktor.client.features.ClientRequestException

class PostAdsImpressionClientErrorHandler(
        private val e: ClientRequestException,
        private val textArray: Array<String>,
        private val request: PayUValidateGenerateRequestModel,
        private val callback: (PayUStatusResponse?, String?, String?) -> Unit
) {

    fun handle() {
        // The exception message is passed on as the error. textArray must hold at least one
        // element, and its last element needs two or more characters for the trim below to work.
        val error = e.message
        // Last part of the error text without its surrounding quote characters
        val stringError = textArray[textArray.size - 1].subSequence(1, textArray[textArray.size - 1].length - 1).toString()
        val validation = PayUWebService.responseValidator.validateResponse(
                "status",
                0,
                "msg",
                stringError,
                request.postDataString,
                error
        )
        callback(null, validation.first, validation.second)
    }
}
