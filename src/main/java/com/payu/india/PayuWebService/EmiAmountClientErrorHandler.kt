/*
 * Reports a failed client request by sending null data and the validator's status pair to the
 * callback; the pair is built from the exception message and the trimmed last entry of textArray.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuEmiAmountAccordingToInterest

import io.ktor.client.features.ClientRequestException

class EmiAmountClientErrorHandler(
    private val e: io.ktor.client.features.ClientRequestException,
    private val textArray: Array<String>,
    private val config: PayuConfig,
    private val callback: (HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>?, String?, String?) -> Unit
) {
    fun handle() {
        val errorMessage = e.message
        val last = textArray.last()
        // Drops the first and last characters of the last entry. The array must be non-empty and
        // that entry at least two characters long, or last() or substring throws before the
        // callback runs.
        val responseJson = last.substring(1, last.length - 1)
        val authResponseStatus = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            responseJson,
            config.data,
            errorMessage
        )
        callback(null, authResponseStatus.first, authResponseStatus.second)
    }
}
