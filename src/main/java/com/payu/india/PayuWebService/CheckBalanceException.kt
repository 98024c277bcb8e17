/*
 * Reports a balance check that failed with an exception: no response body goes to the shared
 * validator, only the exception message and the request's post data, and the handler receives the
 * validator's two strings with a null card object.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.SodexoCardInfo

internal suspend fun checkBalanceException(
    e: Exception,
    request: PayUValidateGenerateRequestModel,
    responseHandler: (responseObject: SodexoCardInfo?, result: String?, resultModelString: String?) -> Unit
) {
    val responseObject: SodexoCardInfo? = null
    val responseCode = e.message
    val modifiedResponse: String? = null

    val status = "status"
    val messageKey = "msg"
    val statusCode = 0

    val wantedValues = PayUWebService.responseValidator.validateResponse(
        status,
        statusCode,
        messageKey,
        modifiedResponse,
        request.postDataString,
        responseCode
    )
    responseHandler(responseObject, wantedValues.first, wantedValues.second)
}
