/*
 * Turns any exception from the call into a failed result by running its message through the shared
 * response validator and passing null data to onResult.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PostDataPg

class GlobalVaultVerifyOtpExceptionHandler(
    private val e: java.lang.Exception,
    private val request: PayUValidateGenerateRequestModel,
    private val onResult: (PostDataPg?, String?, String?) -> Unit
) {

    fun invoke() {
        val codeError = e.message
        // The body argument is null, so the outcome rests only on the exception message and the
        // request's post data.
        val (status, message) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "responseMessage",
            null,
            request.postDataString,
            codeError
        )
        onResult(null, status, message)
    }

}
