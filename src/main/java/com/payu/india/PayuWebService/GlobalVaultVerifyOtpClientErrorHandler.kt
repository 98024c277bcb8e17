/*
 * Turns a ClientRequestException into a failed result: invoke strips the error body from
 * textArray, passes it with the exception message to the shared response validator, and reports
 * the status and message with no data.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PostDataPg

import io.ktor.client.features.ClientRequestException

class GlobalVaultVerifyOtpClientErrorHandler(
    private val e: ClientRequestException,
    private val textArray: Array<String>,
    private val request: PayUValidateGenerateRequestModel,
    private val onResult: (PostDataPg?, String?, String?) -> Unit
) {

    /**
     * textArray must be non-empty and its last entry at least two characters long, or last() or
     * subSequence throws before onResult runs; a last entry "abcd" yields "bc".
     */
    fun invoke() {
        val codeError = e.message
        // Last fragment of the error text without its first and last character
        val responseValue: String? =
            textArray.last().subSequence(1, textArray.last().length - 1).toString()
        val (status, message) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "responseMessage",
            responseValue,
            request.postDataString,
            codeError
        )
        onResult(null, status, message)
    }
}
