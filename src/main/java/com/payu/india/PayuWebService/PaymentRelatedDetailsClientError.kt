/*
 * Turns a ClientRequestException from a payment-related-details call into a callback result. The
 * last segment of the error text is unwrapped and passed, with the exception message and the post
 * data, to the shared PayUWebService.responseValidator. The first and second values of its result
 * become the callback's status and message, and the response argument is always null.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponsePg

import io.ktor.client.features.ClientRequestException

internal suspend fun handlePaymentRelatedDetailsClientError(e: ClientRequestException,textArray: Array<String>,request:PayUValidateGenerateRequestModel,callback: (PayuResponsePg?,String?,String?) -> Unit){
    val payUResponse: PayuResponsePg? = null
    val message = e.message
    // Strip the first and last character of the last text part
    val responseValue: String = textArray.last().subSequence(1, textArray.last().length - 1).toString()
    System.out.print("alex 809")
    System.out.print(payUResponse)
    System.out.print("alex 811")
    System.out.print(message)
    val validResponse = PayUWebService.responseValidator.validateResponse("status",
        0, "msg",responseValue, request.postDataString, message)
    val transactionStatus = validResponse.first
    val transactionMessage = validResponse.second
    callback(payUResponse,transactionStatus,transactionMessage)
}

/**
 * Same steps without suspend, taking the post data from config.data instead of
 * request.postDataString.
 */
internal fun handlePaymentRelatedDetailsClientError(
    e: ClientRequestException,
    textArray: Array<String>,
    config: PayuConfig,
    callback: (PayuResponsePg?, String?, String?) -> Unit
) {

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
