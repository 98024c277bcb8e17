/*
 * Handles a failed client request by running the trimmed last text segment and the exception
 * message through the shared response validator, then calling back with no list.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.TransactionInfo

import io.ktor.client.features.ClientRequestException

internal class GetTransactionInfoClientErrorHandler (private val exception: ClientRequestException ,private val text: Array<String> ,private val request: PayUValidateGenerateRequestModel ,private val callback:(ArrayList<TransactionInfo>?, String?, String?) -> Unit) {
    operator fun invoke() {
        // The trim below needs a non-empty text whose last segment has at least two characters;
        // otherwise it throws.
        val responseError: String =  exception.message
        // Drop the first and last character of the last text segment
        val responseValue: String = text.last().subSequence(1, text.last().length - 1).toString()
        val (status, message) = PayUWebService.responseValidator.validateResponse("status", 0, "msg",
            responseValue, request.postDataString, responseError)
        callback.invoke(null, status, message)
    }
}
