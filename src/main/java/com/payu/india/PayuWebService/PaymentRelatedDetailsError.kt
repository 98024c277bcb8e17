package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel

/**
 * Handles any other failure. There is no body, so null goes to the validator, and the exception
 * message may itself be null.
 */
suspend fun handlePaymentRelatedDetailsError(e: Exception,request: PayUValidateGenerateRequestModel,callback: (Any?,String,String) -> Unit) {
    val payUResponse: Any? = null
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
