/*
 * Reports a generic exception from a payment-related-details call through the callback. There is
 * no response body, so validateResponse receives null as the response value, along with the
 * request's post data and the exception message, and the callback's response argument is always
 * null.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuResponsePg

suspend fun handlePaymentRelatedDetailsError(e: Exception,request: PayUValidateGenerateRequestModel,callback: (PayuResponsePg?,String?,String?) -> Unit) {
    val payUResponse: PayuResponsePg? = null
    val message = e.message
    System.out.print("alex 809")
    System.out.print(payUResponse)
    System.out.print("alex 811")
    System.out.print(message)
    val validResponse = PayUWebService.responseValidator.validateResponse("status",
        0, "msg",null, request.postDataString, message)
    val transactionStatus = validResponse.first
    val transactionMessage = validResponse.second
    callback(payUResponse,transactionStatus,transactionMessage)
}
