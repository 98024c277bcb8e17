package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PostDataPg

/**
 * Exception handle extension
 *
 * @param e Exception
 * @param request PayUValidateGenerateRequestModel
 * @param callback receives null data and the validated response pair
 */
suspend fun PayUWebService.handleReSendOtpException(
    e: Exception,
    request: PayUValidateGenerateRequestModel,
    callback: (data: PostDataPg?, responseMessage: String?, status: String?) -> Unit
) {
    val error: String? = e.message
    // There is no response body here, so only the exception message, which may itself be null,
    // reaches the validator.
    val validatedResponseMessage = responseValidator.validateResponse(
        "status",
        0,
        "responseMessage",
        null,
        request.postDataString,
        error
    )
    // The data is always null.
    callback.invoke(
        null,
        validatedResponseMessage.first,
        validatedResponseMessage.second
    )
}
