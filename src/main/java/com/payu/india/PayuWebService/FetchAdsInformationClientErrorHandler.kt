/*
 * Reports a ktor client request failure on an ads-information call back to the caller. invoke
 * passes the exception message, a trimmed text entry and the request's post data to the shared
 * response validator. It then calls responseHandler with no model and the validator's key/value
 * pair.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel

import io.ktor.client.features.ClientRequestException

import com.payu.india.Model.adsinformation.AdsInformationResponse

internal class FetchAdsInformationClientErrorHandler(
    private val e: ClientRequestException,
    private val textArray: Array<String>,
    private val request: PayUValidateGenerateRequestModel,
    private val responseHandler: (AdsInformationResponse?, String?, String?) -> Unit
){
    suspend operator fun invoke() {
        val errorBody = e.message
        // textArray must be non-empty, and its last entry must be at least two characters long.
        // Its first and last characters are cut off, so "[abc]" becomes "abc".
        val (successKey, successValue) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            textArray.last().substring(
                1,
                textArray.last().length - 1
            ),
            request.postDataString,
            errorBody
        )

        responseHandler(null, successKey, successValue)
    }

}
