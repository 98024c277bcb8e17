/*
 * Reports a thrown exception to the caller with no parsed data, passing the exception message as
 * the failure reason to the shared response validator.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUStatusResponse
import com.payu.india.Model.PayUValidateGenerateRequestModel

suspend fun handlePostException(
    response: Exception,
    request: PayUValidateGenerateRequestModel,
    callback: (PayUStatusResponse?, String?, String?) -> Unit
) {
    val failureReason = response.message
    val cancelObj = PayUWebService.responseValidator.validateResponse("status", 0, "msg", null, request.postDataString, failureReason)
    callback(null, cancelObj.first, cancelObj.second)
}
