/*
 * Reports a generic exception to the caller as a failure: the exception message goes through the
 * shared response validator with no response text, and the parsed result passed on is always null.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponsePg

internal fun handleInstrumentException(
    exception: Exception,
    config: PayuConfig,
    onResult: (PayuResponsePg?, String?, String?) -> Unit
) {
    val error = exception.message
    val errorList =
        PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            null,
            config.data,
            error
        )
    onResult(null, errorList.first, errorList.second)
}
