/*
 * Reports any exception from a VAS call through the callback with a null response, passing only
 * the exception message to the shared validator.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuResponsePg

internal inline fun handleVasException(
    e: Exception,
    request: PayUValidateGenerateRequestModel,
    callback: (payuResponse: PayuResponsePg?, status: String?, errorMessage: String?) -> Unit
) {
    val message = e.message
    // No response body exists on this path, so null goes in its place.
    val (status, errorMessage) = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        null,
        request.postDataString,
        message
    )
    callback(null, status, errorMessage)
}
