/*
 * Turns a client-error exception from the web call into a callback result. The error message and
 * the trimmed last text part go to the shared response validator, and the callback always receives
 * a null card.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.CardInformation
import com.payu.india.Model.PayUValidateGenerateRequestModel

import io.ktor.client.features.ClientRequestException

fun checkIsDomesticClientErrorResponse(
    e: ClientRequestException,
    textArray: Array<String>,
    request: PayUValidateGenerateRequestModel,
    onResult: (response: CardInformation?, result: String?, responseType: String?) -> Unit
) {
    val message = e.message
    // The last text part, stripped of its first and last character
    val body = textArray.last().subSequence(1, textArray.last().length - 1).toString()
    PayUWebService.responseValidator.validateResponse(
        "status", 0, "msg", body, request.postDataString, message
    ).also { responseValidator ->
        onResult(null, responseValidator.first, responseValidator.second)
    }
}
