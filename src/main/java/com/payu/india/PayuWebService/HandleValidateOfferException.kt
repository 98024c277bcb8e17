/*
 * Reports a general exception through the validator and calls back with no parsed object.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel

import kotlinx.coroutines.CoroutineScope

internal inline fun <T> CoroutineScope.handleValidateOfferException(
    e: Exception,
    newRequest: PayUValidateGenerateRequestModel,
    crossinline callback: (T?, String?, String?) -> Unit
) {
    val errorText = e.message

    // Null is passed as the response value, so only the exception message reaches the validator.
    val pair = PayUWebService.responseValidator.validateResponse(
        "status", 0,
        "msg", null,
        newRequest.postDataString, errorText
    )

    callback(
        null,
        pair.first, //responseString
        pair.second //message
    )
}
