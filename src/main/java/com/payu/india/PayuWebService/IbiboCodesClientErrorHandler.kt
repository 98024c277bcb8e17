/*
 * Turns a client request failure into a callback: the last text segment and the exception message
 * pass through the shared validator, and no parsed response is returned.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponsePg

import io.ktor.client.features.ClientRequestException

class IbiboCodesClientErrorHandler(
    private val e: ClientRequestException,
    private val textArray: Array<String>,
    private val config: PayuConfig,
    private val callback: (PayuResponsePg?, String?, String?) -> Unit
) {

    operator fun invoke() {

        val errorMessage = e.message
        // Drops the first and last characters, so [abc] becomes abc; an empty array or a last
        // segment under two characters throws.
        val responseValue = textArray.last().subSequence(1, textArray.last().length - 1).toString()

        val pair = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            responseValue,
            config.data,
            errorMessage
        )
        callback(null, pair.component1(), pair.component2())

    }
}
