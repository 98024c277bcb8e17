/*
 * Reports a failed client request to the callback with no parsed data, passing on the message and
 * JSON that the shared response validator builds from the body text and the exception message.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.CardInformation
import com.payu.india.Model.PayuConfig

import io.ktor.client.features.ClientRequestException

class BinInfoClientErrorHandler(
    private val e: ClientRequestException,
    private val textArray: Array<String>,
    private val config: PayuConfig,
    private val callback: (ArrayList<CardInformation>?, String?, String?) -> Unit
) {
    operator fun invoke() {
        // Drops the first and last characters of the last array element; that element must exist
        // and have at least two characters, or this throws.
        val (message, responseJson) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            textArray.last().subSequence(1, textArray.last().length - 1).toString(),
            config.data,
            e.message
        )
        callback.invoke(
            null, message, responseJson
        )
    }
}
