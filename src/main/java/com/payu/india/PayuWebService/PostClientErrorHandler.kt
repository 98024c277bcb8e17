/*
 * Reports a client request error to the caller with no parsed data, sending the error message and
 * the trimmed last text element through the shared response validator.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUStatusResponse
import com.payu.india.Model.PayUValidateGenerateRequestModel
import io.ktor.client.features.ClientRequestException

suspend fun handlePostClientError(
    response: ClientRequestException,
    textArray: Array<String>,
    request: PayUValidateGenerateRequestModel,
    callback: (PayUStatusResponse?, String?, String?) -> Unit
) {
    val failureReason = response.message
    // Drops the first and last characters of the last element, so the array must hold at least one
    // element at least two characters long.
    val message = textArray.last().subSequence(1, textArray.last().length - 1).toString()
    val cancelObj = PayUWebService.responseValidator.validateResponse("status", 0, "msg", message, request.postDataString, failureReason)
    callback(null, cancelObj.first, cancelObj.second)
}
