package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig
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

/**
 * Handles client side errors like unauthorized, forbidden etc. during calls to get checkout details and dynamic checkout details
 *
 * @param e - Instance of the ClientRequestException that was encountered.
 * @param textArray - An array of text whose last element, without its first and last character, is passed on as the error message.
 * @param config an instance of payuConfig is used to carry information about various configurations that must be used in a payment.
 * @param callback - Receives no parsed response and the two values returned by the response validator.
 */
suspend fun PayUWebService.handleCheckoutDetailsClientError(
    e: ClientRequestException,
    textArray: Array<String>,
    config: PayuConfig,
    callback: (
        parsedResponse: PayuResponsePg?,
        String?,
        String?
    ) -> Unit
) {
    // The exception's own message goes to the validator alongside the trimmed text.
    val errorMessage = e.message

    // Drops the first and last character, e.g. "[bad key]" becomes "bad key". An empty array or a
    // last element shorter than two characters throws.
    val trimmedMessage = textArray.last().subSequence(1, textArray.last().length - 1).toString()

    val (optBundle, validationError) = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        trimmedMessage,
        config.data,
        errorMessage,
    )

    callback(null, optBundle, validationError)
}
