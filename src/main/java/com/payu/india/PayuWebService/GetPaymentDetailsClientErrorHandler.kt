/*
 * Turns a client request failure into a callback with no parsed result, passing a trimmed text
 * segment and the exception message through the response validator.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.TokenisedCardDetail

import io.ktor.client.features.ClientRequestException

internal fun handleGetPaymentDetailsClientError(
    e: ClientRequestException,
    textArray: Array<String>,
    request: PayUValidateGenerateRequestModel,
    callback: (TokenisedCardDetail?, String?, String?) -> Unit
) {
    // textArray must be non-empty and its last element at least two characters long, or last() or
    // subSequence throws before the callback runs.
    val errorMessage = e.message
    // Drop the first and last characters of the last text segment
    val clientErrorStr = textArray.last().subSequence(1, textArray.last().length - 1).toString()
    val (status, responseData) = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        clientErrorStr,
        request.postDataString,
        errorMessage
    )
    callback(null, status, responseData)
}
