/*
 * Passes a trimmed body text, the request's post data and the exception message to the shared
 * validator, then hands its two results to the callback with null data.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PostDataPg

import io.ktor.client.features.ClientRequestException

internal class GlobalVaultSendOtpClientErrorHandler(
    private val e: ClientRequestException,
    private val textArray: Array<String>,
    private val request: PayUValidateGenerateRequestModel,
    private val callback: (PostDataPg?, String?, String?) -> Unit,
) {

    fun execute() {
        // textArray must be non-empty with a last entry of two or more characters, or this throws.
        val checkForError = PayUWebService.responseValidator.validateResponse(
            "status", 0, "responseMessage",
            textArray.last().subSequence(1, textArray.last().length - 1).toString(),
            request.postDataString, e.message
        )
        callback(null, checkForError.first, checkForError.second)
    }
}
