/*
 * Turns a client request failure into a callback with no result list, after validating the trimmed
 * error body and the exception message.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.TransactionInfo

import io.ktor.client.features.ClientRequestException

internal suspend fun transactionInfoClientError(
    e: ClientRequestException,
    textArray: Array<String>,
    config: PayuConfig,
    onResult: (ArrayList<TransactionInfo>?, String?, String?) -> Unit
) {
    val errorMessage = e.message
    // Drops the first and last characters of the final element, so "[x]" gives x; an empty array,
    // or an element shorter than two characters, throws here.
    val responseStr = textArray.last().substring(1, textArray.last().length - 1)
    val validatedResponse = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        responseStr,
        config.data,
        errorMessage
    )
    onResult(null, validatedResponse.first, validatedResponse.second)
}
