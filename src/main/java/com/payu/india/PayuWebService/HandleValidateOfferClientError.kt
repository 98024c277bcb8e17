/*
 * Turns a ktor client request failure into a validator call, then calls back with no parsed object
 * but the validator's response string and message.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel

import io.ktor.client.features.ClientRequestException

import kotlinx.coroutines.CoroutineScope

internal inline fun <T> CoroutineScope.handleValidateOfferClientError(
    e: ClientRequestException,
    textArray: Array<String>,
    newRequest: PayUValidateGenerateRequestModel,
    crossinline callback: (T?, String?, String?) -> Unit
) {
    val errorText = e.message
    // Strips the first and last characters of the array's last element, so a quoted "abc" gives
    // abc; an empty array throws.
    val responseValue = textArray.last()
        .subSequence(1, textArray.last().length - 1)
        .toString()


    val pair = PayUWebService.responseValidator.validateResponse(
        "status", 0,
        "msg", responseValue,
        newRequest.postDataString, errorText
    )

    callback(
        null,
        pair.first, //responseString
        pair.second //message
    )
}
