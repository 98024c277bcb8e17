/*
 * Reports any exception to the caller: the shared validator gets the exception message and no
 * response body, and the callback receives a null card detail plus the validator's two strings.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.TokenisedCardDetail

internal class PaymentDetailsExceptionHandler(
    private val error: Exception,
    private val config: PayuConfig,
    private val callback: (TokenisedCardDetail?, String?, String?) -> Unit
) {

    fun execute() {

        val ex = error.message
        val pair = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            null,
            config.data,
            ex
        )
        callback(null, pair.first, pair.second)
    }
}
