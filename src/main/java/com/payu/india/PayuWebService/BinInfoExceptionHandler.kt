/*
 * Reports a general exception to the callback with null data, along with the message and JSON that
 * the shared response validator returns.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.CardInformation
import com.payu.india.Model.PayuConfig

class BinInfoExceptionHandler(
    private val e: Exception,
    private val config: PayuConfig,
    private val callback: (ArrayList<CardInformation>?, String?, String?) -> Unit
) {
    operator fun invoke() {
        // There is no response body here, so null goes in and only the exception message reaches
        // the validator.
        val (message, responseJson) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            null,
            config.data,
            e.message
        )
        callback.invoke(
            null, message, responseJson
        )
    }
}
