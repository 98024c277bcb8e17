package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponsePg

import io.ktor.client.features.ClientRequestException

internal fun handlePaymentRelatedDetailsClientError(
    e: ClientRequestException,
    textArray: Array<String>,
    config: PayuConfig,
    callback: (PayuResponsePg?, String?, String?) -> Unit
) {

    // textArray must be non-empty and its last element at least two characters long, or last() or
    // subSequence throws; for example "[ok]" becomes "ok".
    val errorMessage = e.message
    // Strip the enclosing characters from the last segment of the error text
    val responseValue = textArray.last().subSequence(1, textArray.last().length - 1).toString()

    val responseValidator = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        responseValue,
        config.data,
        errorMessage
    )
    val isResponseValid = responseValidator.first
    val errorString = responseValidator.second

    callback(null, isResponseValid,errorString)

}
