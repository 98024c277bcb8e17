/*
 * Handles a client error from the card check: the quoted last part of the split error text becomes
 * the body checked by the shared validator, and its error and code reach the callback.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.CardInformation
import com.payu.india.Model.PayuConfig

import io.ktor.client.features.ClientRequestException

internal fun PayUWebService.checkIsDomesticClientError(
    e: ClientRequestException,
    splittedErrorMessage: Array<String>,
    config: PayuConfig,
    onResponse: (CardInformation?, String?, String?) -> Unit
) {
    val errorMsg: String = e.message
    // Strip the surrounding quote characters from the last part of the error text
    val errorBody: String = splittedErrorMessage.last().subSequence(
        1, splittedErrorMessage.last().length - 1
    ).toString()
    val (error, errorCodeStr) = PayUWebService.responseValidator.validateResponse(
        "status", 0, "msg",
        errorBody, config.data, errorMsg
    )
    onResponse(null, error, errorCodeStr)
}
