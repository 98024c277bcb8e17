/*
 * Reports any other failure with a null result list, validating only the exception message, since
 * there is no response body to pass.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.TransactionInfo

internal suspend fun transactionInfoException(
    e: Exception,
    config: PayuConfig,
    onResult: (ArrayList<TransactionInfo>?, String?, String?) -> Unit
) {
    val errorMessage = e.message
    val validatedResponse = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        null,
        config.data,
        errorMessage
    )
    onResult(null, validatedResponse.first, validatedResponse.second)
}
