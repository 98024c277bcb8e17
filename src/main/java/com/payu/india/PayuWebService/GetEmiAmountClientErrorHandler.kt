/*
 * Sends a failed client request to the callback with no parsed data, along with the pair the
 * shared response validator builds from the trimmed text, the request's post data and the
 * exception message.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuEmiAmountAccordingToInterest

import io.ktor.client.features.ClientRequestException

class GetEmiAmountClientErrorHandler(
    private val exception: ClientRequestException,
    private val textArray: Array<String>,
    private val request: PayUValidateGenerateRequestModel,
    private val responseHandler: (HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>?, String?, String?) -> Unit
) {
    fun process() {
        val errorDescription = exception.message
        // Drops the first and last characters, so "(ab)" becomes "ab"; textArray must be non-empty
        // and its last entry at least two characters long, or this line throws.
        val responseValue = textArray.last().substring(1, textArray.last().length - 1)
        val validationResult: Pair<String?, String> = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            responseValue,
            request.postDataString,
            errorDescription
        )
        responseHandler(null, validationResult.first, validationResult.second)
    }
}
