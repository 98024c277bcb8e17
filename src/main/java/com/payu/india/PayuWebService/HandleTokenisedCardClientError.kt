/*
 * Reports a failed client request to the callback with a null card list and the two results of the
 * shared response validator.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.StoredCard

import io.ktor.client.features.ClientRequestException

fun handleTokenisedCardClientError(
    e: ClientRequestException,
    textArray: Array<String>,
    config: PayuConfig,
    function: (ArrayList<StoredCard>?, String?, String?) -> Unit
) {
    val errorMessage = e.message
    // Drops the first and last characters of the final element ("abc" becomes "b"); an empty
    // array, or a final element shorter than two characters, throws.
    val responseMessage = textArray.last().subSequence(1, textArray.last().length - 1)
    val response = PayUWebService.responseValidator.validateResponse("status", 0, "msg", responseMessage.toString(), config.data, errorMessage)
    function(null, response.first, response.second)
}
