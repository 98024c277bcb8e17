/*
 * Reports any exception to the callback with no parsed data, validating a null response with the
 * exception message and the request's post data.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.FetchofferDetails
import com.payu.india.Model.PayUValidateGenerateRequestModel

class FetchOfferDetailsExceptionHandler(
    private val e: Exception,
    private val newRequest: PayUValidateGenerateRequestModel,
    private val callback: (FetchofferDetails?, String?, String?) -> Unit
) {
    fun handle() {
        val error: String? = e.message

        val validated = PayUWebService.responseValidator.validateResponse(
            "status", 0, "msg", null, newRequest.postDataString, error
        )

        callback(null, validated.first, validated.second)
    }
}
