/*
 * Reports a general request failure by validating it with no response body, only the exception
 * message, and passes the result to the callback with a null parsed response.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUStatusResponse
import com.payu.india.Model.PayUValidateGenerateRequestModel

class PostAdsImpressionExceptionHandler(
        private val e: Exception,
        private val request: PayUValidateGenerateRequestModel,
        private val callback: (PayUStatusResponse?, String?, String?) -> Unit
) {

    fun handle() {
        val validation = PayUWebService.responseValidator.validateResponse(
                "status",
                0,
                "msg",
                null,
                request.postDataString,
                e.message
        )
        callback(null, validation.first, validation.second)
    }
}
