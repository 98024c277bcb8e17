/*
 * Reports an exception from the request by sending null data and a status pair to the callback;
 * the validator builds the pair from the exception message alone.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuEmiAmountAccordingToInterest

class EmiAmountExceptionHandler(
    private val e: Exception,
    private val config: PayuConfig,
    private val callback: (HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>?, String?, String?) -> Unit
) {
    fun handle() {
        val errorMessage = e.message
        // No response body is passed, so only config.data and errorMessage feed the validator, and
        // errorMessage can itself be null.
        val authResponseStatus = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            null,
            config.data,
            errorMessage
        )
        callback(null, authResponseStatus.first, authResponseStatus.second)
    }
}
