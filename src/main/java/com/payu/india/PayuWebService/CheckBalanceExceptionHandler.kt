/*
 * Class form of the exception path for any result type: handle() validates the exception message
 * with the config's data and no response body, then calls back with a null result.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig

class CheckBalanceExceptionHandler<T : Any>(
    private val e: Exception,
    private val config: PayuConfig,
    private val callback: (T?, String?, String?) -> Unit
) {
    fun handle() {
        val message = e.message
        val (status, msg) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            null,
            config.data,
            message
        )
        callback(null, status, msg)
    }
}
