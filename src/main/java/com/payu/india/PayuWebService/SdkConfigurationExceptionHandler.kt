/*
 * Reports a generic exception to the callback by running its message through the shared response
 * validator with no body, then calling back with null parsed data and the validator's status and
 * key.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUStatusResponse
import com.payu.india.Model.PayuConfig

class SdkConfigurationExceptionHandler(
    private val e: Exception,
    private val config: PayuConfig,
    private val callback: (PayUStatusResponse?, String?, String?) -> Unit
) {
    suspend operator fun invoke() {
        val (status: String?, key: String?) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            null,
            config.data,
            e.message
        )
        callback(null, status, key)
    }
}
