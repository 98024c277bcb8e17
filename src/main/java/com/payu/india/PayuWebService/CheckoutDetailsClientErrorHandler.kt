package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuResponsePg

import io.ktor.client.features.ClientRequestException

internal fun handleCheckoutDetailsClientError(
    e: ClientRequestException,
    textArray: Array<String>,
    request: PayUValidateGenerateRequestModel,
    callback: (PayuResponsePg?, String?, String?) -> Unit,
) {
    // textArray must be non-empty and its last element at least two characters long, or the slice
    // below throws. The exception message becomes the code.
    val responseCode = e.message
    // Body text is the last part, stripped of its enclosing quote characters
    val responseObject = textArray.last().subSequence(1, textArray.last().length - 1).toString()

    val validator = PayUWebService.responseValidator
    val parserResult = validator.validateResponse(
        "status",
        0,
        "msg",
        responseObject,
        request.postDataString,
        responseCode,
    )
    callback(null, parserResult.first, parserResult.second)
}
