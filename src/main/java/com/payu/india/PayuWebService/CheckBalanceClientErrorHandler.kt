/*
 * Does the same client-error reporting as a reusable class for any result type: handle() trims the
 * last text part, validates it with the exception message and the config's data, then calls back
 * with a null result.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig

import io.ktor.client.features.ClientRequestException

class CheckBalanceClientErrorHandler<T : Any>(
    private val e: ClientRequestException,
    private val textArray: Array<String>,
    private val config: PayuConfig,
    private val callback: (T?, String?, String?) -> Unit
) {
    fun handle() {
        val message = e.message
        // Drop the first and last character of the last text part
        val text = textArray.last().subSequence(1, textArray.last().length - 1).toString()
        val (status, msg) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            text,
            config.data,
            message
        )
        callback(null, status, msg)
    }
}
