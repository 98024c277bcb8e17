/*
 * Reports any exception to the callback as a null transaction list plus the status and message
 * that the shared validator builds from the exception message.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.TransactionDetails

class VerifyPaymentExceptionHandler(
    private val e: Exception,
    private val config: PayuConfig,
    private val callback: (ArrayList<TransactionDetails>?, String?, String?) -> Unit
) {

    fun handle() {
        val error = e.message

        // There is no body here, so the response value passed is null.
        val (status, message) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            null,
            config.data,
            error
        )

        callback(null, status, message)
    }
}
