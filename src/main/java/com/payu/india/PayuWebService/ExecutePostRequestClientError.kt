/*
 * Reports a client-side HTTP error: the last text part, trimmed of its outer characters, and the
 * exception message go through the shared response validator, whose two results reach the
 * callback.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig

import io.ktor.client.features.ClientRequestException

internal inline fun executePostRequestClientError(
    e: ClientRequestException,
    textArray: Array<String>,
    config: PayuConfig,
    onResponseCallback: (payUResponse: Any?, merchantResponse: String?, post_data: String?) -> Unit
) {
    var finalResponse: String
    val errorMessage: String? = e.message
    // drop the first and last character of the last text part
    finalResponse = textArray.last().subSequence(1, textArray.last().length - 1).toString()
    val (first, second) = PayUWebService.responseValidator.validateResponse("status", 0, "msg", finalResponse, config.data, errorMessage)
    finalResponse = second
    onResponseCallback(null, first, finalResponse)
}
