/*
 * Reports a client request failure to the callback with no parsed data, passing the trimmed last
 * text element and the exception message to the shared response validator.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.FetchofferDetails
import com.payu.india.Model.PayUValidateGenerateRequestModel

import io.ktor.client.features.ClientRequestException

class FetchOfferDetailsClientErrorHandler(
    private val e: ClientRequestException,
    private val textArray: Array<String>,
    private val newRequest: PayUValidateGenerateRequestModel,
    private val callback: (FetchofferDetails?, String?, String?) -> Unit
) {
    fun handle() {
        val error: String? = e.message
        var payuResponse: String? = ""

        // Drops the first and last character of the last element; an empty array throws instead.
        payuResponse = textArray.last()
            .subSequence(1, textArray.last().length - 1)
            .toString()

        val validated = PayUWebService.responseValidator.validateResponse(
            "status", 0, "msg", payuResponse, newRequest.postDataString, error
        )

        callback(null, validated.first, validated.second)
    }
}
