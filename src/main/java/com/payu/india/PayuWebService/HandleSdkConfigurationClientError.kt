/*
 * Reports a failed client request to the caller: the exception message and the trimmed last text
 * part go through the shared response validator, and the validator's two strings reach the
 * callback with a null response.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel

import io.ktor.client.features.ClientRequestException

import com.payu.india.Model.PayUStatusResponse

fun handleSdkConfigurationClientError(
    e: ClientRequestException,
    textArray: Array<String>,
    payuValidateGenerateRequestModel: PayUValidateGenerateRequestModel,
    callback: (PayUStatusResponse?, String?, String?) -> Unit
) {
    val message = e.message
    // Drops the first and last character of the last text part
    val responseBody = textArray.last().subSequence(1, textArray.last().length - 1).toString()
    val messages =
        PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            responseBody,
            payuValidateGenerateRequestModel.postDataString,
            message
        )
    callback(null, messages.first, messages.second)
}
