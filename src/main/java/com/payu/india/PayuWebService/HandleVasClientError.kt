/*
 * Turns a client request failure from a VAS call into a callback that carries no parsed response,
 * with the status and message taken from the shared response validator.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuResponsePg

import io.ktor.client.features.ClientRequestException

internal inline fun handleVasClientError(
    e: ClientRequestException,
    textArray: Array<String>,
    request: PayUValidateGenerateRequestModel,
    callback: (payuResponse: PayuResponsePg?, status: String?, errorMessage: String?) -> Unit
) {
    val responseBody = e.message
    // last part of the error text without its first and last character
    val errorMessage = textArray.last().subSequence(1, textArray.last().length - 1).toString()
    val (status, errorMessage1) = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        errorMessage,
        request.postDataString,
        responseBody
    )
    callback(null, status, errorMessage1)
}
