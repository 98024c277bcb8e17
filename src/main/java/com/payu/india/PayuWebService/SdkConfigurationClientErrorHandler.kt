/*
 * Reports a failed HTTP request to the callback. It unwraps the last string of the given array and
 * passes it, the configured data and the exception message through the shared response validator,
 * then calls back with no parsed data.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig

import io.ktor.client.features.ClientRequestException

import com.payu.india.Model.PayUStatusResponse

class SdkConfigurationClientErrorHandler(
    private val e: ClientRequestException,
    private val textArray: Array<String>,
    private val config: PayuConfig,
    private val callback: (PayUStatusResponse?, String?, String?) -> Unit
) {

    suspend operator fun invoke() {
        val responseValue = e.message
        // Requires a non-empty array whose last string has at least two characters; the first and
        // last characters are dropped, so "[x]" becomes "x".
        val payuResponse: String? = textArray.last().subSequence(1, textArray.last().length - 1).toString()
        val (status: String?, key: String?) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            payuResponse,
            config.data,
            responseValue
        )
        callback(null, status, key)
    }
}
