/*
 * Turns a client error from the tokenised-card request into a validated status and message, then
 * reports them through the callback with no card list.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.StoredCard

import io.ktor.client.features.ClientRequestException

/**
 * Handles ClientRequestException of getTokenisedCardRequest.
 */
class TokenisedCardClientErrorHandler(
    private val e: ClientRequestException,
    private val textArray: Array<String>,
    private val request: PayUValidateGenerateRequestModel,
    private val callback: (ArrayList<StoredCard>?, String?, String?) -> Unit,
) {

    fun process() {
        val message = e.message
        // The last textArray entry is passed with its first and last characters dropped, so an
        // entry shorter than two characters makes subSequence throw.
        val result = PayUWebService.responseValidator.validateResponse(
            "status", 0, "msg",
            textArray.last().subSequence(1, textArray.last().length - 1).toString(),
            request.postDataString,
            message
        )
        callback(null, result.first, result.second)
    }
}
