/*
 * Turns a client-side HTTP request failure into a callback. The shared response validator receives
 * the exception message and the trimmed final text part, and the callback gets a null card detail
 * with the validator's two strings.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.TokenisedCardDetail

import io.ktor.client.features.ClientRequestException

internal class PaymentDetailsClientErrorHandler(
    private val error: ClientRequestException,
    private val textArray: Array<String>,
    private val config: PayuConfig,
    private val callback: (TokenisedCardDetail?, String?, String?) -> Unit
) {

    fun execute() {

        val ex = error.message
        // Drop the first and last character of the final text part
        val res =
            textArray.last().subSequence(1, textArray.last().length - 1)
        val pair = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            res.toString(),
            config.data,
            ex
        )
        // The card detail is always null here, so only the validator's pair reaches the caller.
        callback(null, pair.first, pair.second)

    }
}
