/*
 * Reports any exception from the EMI bins request to the callback as a null list plus the
 * validator's status and message, built from the exception message.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.EligibleEmiBins
import com.payu.india.Model.PayuConfig

internal class EligibleBinsEmiExceptionHandler (
    private val e: Exception,
    private val config: PayuConfig,
    private val callback: ((ArrayList<EligibleEmiBins>?, String?, String?) -> Unit),
) {

    fun handle() {
        // No response body exists here, so null goes in as the body and the exception message is
        // the only error text.
        val returnData = PayUWebService.responseValidator.validateResponse("status", 0, "msg", null, config.data, e.message)
        callback(null, returnData.first, returnData.second)
    }
}
