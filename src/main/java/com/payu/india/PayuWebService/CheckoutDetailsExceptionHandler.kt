package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuResponsePg

internal fun handleCheckoutDetailsException(
    e: Exception,
    request: PayUValidateGenerateRequestModel,
    callback: (PayuResponsePg?, String?, String?) -> Unit,
) {
    // There is no body here, so the validator gets null text and only the exception message, which
    // may itself be null.
    val responseCode = e.message

    val validator = PayUWebService.responseValidator
    val parserResult = validator.validateResponse(
        "status",
        0,
        "msg",
        null,
        request.postDataString,
        responseCode,
    )
    callback(null, parserResult.first, parserResult.second)
}
