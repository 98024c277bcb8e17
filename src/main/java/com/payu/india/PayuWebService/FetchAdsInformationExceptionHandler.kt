/*
 * Reports any other exception on an ads-information call. invoke passes the exception message and
 * the request's post data to the shared response validator, with no response text. It then calls
 * responseHandler with a null model and the validator's key/value pair.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.adsinformation.AdsInformationResponse

internal class FetchAdsInformationExceptionHandler(
    private val e: Exception,
    private val request: PayUValidateGenerateRequestModel,
    private val responseHandler: (AdsInformationResponse?, String?, String?) -> Unit

){
    suspend operator fun invoke() {
        val errorBody = e.message
        val (successKey, successValue) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            null,
            request.postDataString,
            errorBody
        )

        responseHandler(null, successKey, successValue)
    }

}
