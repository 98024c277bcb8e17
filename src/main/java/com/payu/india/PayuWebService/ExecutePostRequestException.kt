/*
 * Reports a general request failure: the exception message, with a null body, goes through the
 * shared response validator, whose two results reach the callback with no parsed data.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig

internal inline fun executePostRequestException(
    e: Exception,
    config: PayuConfig,
    onResponseCallback: (payUResponse: Any?, merchantResponse: String?, post_data: String?) -> Unit
) {
    val errorMessage: String? = e.message
    val (first, second) = PayUWebService.responseValidator.validateResponse("status", 0, "msg", null, config.data, errorMessage)
    onResponseCallback(null, first, second)
}
