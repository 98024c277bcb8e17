/*
 * Turns a caught exception into a status and message through the shared response validator, then
 * passes both to the callback with a null response.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponsePg

internal fun handlePaymentRelatedDetailsException(
e: Exception,
config: PayuConfig,
callback: (PayuResponsePg?, String?, String?) -> Unit
) {
    // The exception message can be null, since Exception.message is nullable.
    val errorMessage = e.message
    val responseValidator = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        null,
        config.data,
        errorMessage
    )
    val status = responseValidator.first
    val errorMsg = responseValidator.second

    callback(null, status, errorMsg)
}
