package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PostDataPg

import io.ktor.client.features.ClientRequestException

/**
 * Client error handle extension
 *
 * @param e ClientRequestException
 * @param textArray Array<String>
 * @param request PayUValidateGenerateRequestModel
 * @param callback receives null data and the validated response pair
 */
suspend fun PayUWebService.handleReSendOtpClientError(
    e: ClientRequestException,
    textArray: Array<String>,
    request: PayUValidateGenerateRequestModel,
    callback: (data: PostDataPg?, responseMessage: String?, status: String?) -> Unit
) {
    // textArray must be non-empty and its last element at least two characters long, or the slice
    // below throws. For example, "\"ok\"" becomes ok.
    val error: String = e.message
    // Last part of the error text without its enclosing quotes
    val responseValue = textArray.last().subSequence(1, textArray.last().length - 1).toString()
    val validatedResponseMessage = responseValidator.validateResponse(
        "status",
        0,
        "responseMessage",
        responseValue,
        request.postDataString,
        error
    )
    // No object is parsed on this path, so the data is always null.
    callback.invoke(
        null,
        validatedResponseMessage.component1(),
        validatedResponseMessage.component2()
    )
}
