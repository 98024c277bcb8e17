/*
 * Turns any exception from the tokenised-card request into a validated status and message, passing
 * no response body, and reports them through the callback with a null card list.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.StoredCard

/**
 * Handles Exception of getTokenisedCardRequest.
 */
class TokenisedCardExceptionHandler(
    private val e: Exception,
    private val request: PayUValidateGenerateRequestModel,
    private val callback: (ArrayList<StoredCard>?, String?, String?) -> Unit,
) {

    fun process() {
        val message = e.message
        val result = PayUWebService.responseValidator.validateResponse(
            "status", 0, "msg",
            null,
            request.postDataString,
            message
        )
        callback(null, result.first, result.second)
    }
}
