/*
 * Reports any exception from the payment details call as a callback with no result, validated
 * using only the exception message.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.TokenisedCardDetail

internal fun handleGetPaymentDetailsException(
    e: Exception,
    request: PayUValidateGenerateRequestModel,
    callback: (TokenisedCardDetail?, String?, String?) -> Unit
) {
    // No body is passed here, unlike in the response handler.
    val (status, responseData) = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        null,
        request.postDataString,
        e.message
    )
    callback(null, status, responseData)
}
