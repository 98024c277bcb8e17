/*
 * Turns a client-side HTTP failure of a balance check into a handler call: the trimmed last text
 * part, the exception message and the request's post data go through the shared validator, and its
 * two results reach the handler with no card object.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.SodexoCardInfo

import io.ktor.client.features.ClientRequestException

internal suspend fun checkBalanceClientError(
    e: ClientRequestException,
    textArray: Array<String>,
    request: PayUValidateGenerateRequestModel,
    responseHandler: (responseObject: SodexoCardInfo?, result: String?, resultModelString: String?) -> Unit
) {
    val responseObject: SodexoCardInfo? = null
    val responseCode = e.message
    // strip the first and last character of the last text part
    val modifiedResponse =
        textArray.last().subSequence(1, textArray.last().length - 1).toString()

    val status = "status"
    val messageKey = "msg"
    val statusCode = 0

    // The validator's pair supplies result and resultModelString, in that order.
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
