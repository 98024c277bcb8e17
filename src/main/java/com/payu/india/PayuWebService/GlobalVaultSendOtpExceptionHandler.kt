/*
 * Reports an arbitrary exception through the shared validator, delivering its two results with
 * null data.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PostDataPg

internal class GlobalVaultSendOtpExceptionHandler(
    private val e: Exception,
    private val request: PayUValidateGenerateRequestModel,
    private val callback: (PostDataPg?, String?, String?) -> Unit,
) {

    fun execute() {
        // No response body exists here, so null is passed and only the exception message describes
        // the failure.
        val checkForError = PayUWebService.responseValidator.validateResponse(
            "status", 0, "responseMessage", null,
            request.postDataString, e.message
        )
        callback(null, checkForError.first, checkForError.second)
    }
}
