/*
 * Reports a general card-check exception: the shared validator gets no body, only the config data
 * and the exception message, and its error and code reach the callback.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.CardInformation
import com.payu.india.Model.PayuConfig

internal fun PayUWebService.checkIsDomesticException(
    e: Exception,
    config: PayuConfig,
    onResponse: (CardInformation?, String?, String?) -> Unit
) {
    val errorMsg: String? = e.message

    val (error, errorCodeStr) = PayUWebService.responseValidator.validateResponse(
        "status", 0, "msg",
        null, config.data, errorMsg
    )
    onResponse(null, error, errorCodeStr)
}
