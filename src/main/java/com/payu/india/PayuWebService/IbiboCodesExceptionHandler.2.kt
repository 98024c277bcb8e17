package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponsePg

/**
 * Handles failures with no body. The validator gets a null response, and `e.message` may be null.
 */
class IbiboCodesExceptionHandler(
    private val e: Exception,
    private val config: PayuConfig,
    private val callback: (PayuResponsePg?, String?, String?) -> Unit
) {

    operator fun invoke() {

        val errorMessage = e.message
        val pair = PayUWebService.responseValidator.validateResponse(
            "status", 0, "msg", null, config.data, errorMessage
        )
        callback(null, pair.component1(), pair.component2())
    }
}
