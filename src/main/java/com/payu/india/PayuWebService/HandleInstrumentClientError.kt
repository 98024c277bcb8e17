/*
 * Turns a client request exception into a failure callback by passing the trimmed last text
 * element and the exception message through the shared response validator.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponsePg

import io.ktor.client.features.ClientRequestException

fun handleInstrumentClientError(
    exception: ClientRequestException,
    textArray: Array<String>,
    config: PayuConfig,
    onResult: (PayuResponsePg?, String?, String?) -> Unit,
) {
    val error = exception.message
    // Drop the first and last character of the last element
    val errorMessage = textArray.last().subSequence(1, textArray.last().length - 1)
    val errorList =
        PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            errorMessage.toString(),
            config.data,
            error
        )
    // The result slot is always null here; only the validator's pair reaches the caller.
    onResult(null, errorList.first, errorList.second)
}
