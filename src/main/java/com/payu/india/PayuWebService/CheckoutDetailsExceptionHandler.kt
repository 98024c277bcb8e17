package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig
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

/**
 * Handles other exceptions during calls to get checkout details and dynamic checkout details
 *
 * @param e - Instance of the Exception that was encountered.
 * @param config an instance of payuConfig is used to carry information about various configurations that must be used in a payment.
 * @param callback - Receives no parsed response and the two values returned by the response validator.
 */
suspend fun PayUWebService.handleCheckoutDetailsException(
    e: Exception,
    config: PayuConfig,
    callback: (
        parsedData: PayuResponsePg?,
        errorDetails: String?,
        rawErrorMessage: String?
    ) -> Unit
) {
    // No response body exists here, so errorMessage is null and only the exception message, which
    // may itself be null, reaches the validator.
    val (optBundle, validationError) = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        null,
        config.data,
        e.message,
    )

    // Parsed data is always null here.
    callback(null, optBundle, validationError)
}
