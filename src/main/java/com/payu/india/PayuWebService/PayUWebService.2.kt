package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuEmiAmountAccordingToInterest

import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PayUWebService {
    suspend fun getEmiAmountAccordingToInterestRequest(
        payURequestModel: PayUValidateGenerateRequestModel,
        param: PayuConfig?,
        response: ((HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest?>>, String, String) -> Unit))
    {
        try {
            val requestBuilder = payUAPIExecutor.getRequestBuilderForPostRequest(payURequestModel)
            val httpResponse = payUAPIExecutor.client.post<Any>(requestBuilder) as HttpResponse
            // A null command is passed on as an empty string.
            val command: String = payURequestModel.command ?: ""
            val responseText: String = httpResponse.readText()
            // The request and body read run on the caller's dispatcher. Only the callback moves to
            // Main, as in both catch paths.
            withContext(Dispatchers.Main) {
                executePostRequestSuccess(
                    httpResponse,
                    command,
                    responseText,
                    param,
                    response
                )
            }
        } catch (clientRequestException: ClientRequestException) {
            // This catch must stay above the generic one, because ClientRequestException is also
            // an Exception and would otherwise reach the failure path.
            withContext(Dispatchers.Main) {
                executePostRequestError(
                    clientRequestException,
                    // Separates the message prefix from the server's response text
                    clientRequestException.message.split("Text: ").toTypedArray(),
                    param,
                    response
                )
            }
        } catch (exception: Exception) {
            // Any other error, including a failed body read, reaches the callback as a failure.
            withContext(Dispatchers.Main) {
                executePostRequestFailure(
                    exception,
                    param,
                    response
                )
            }
        }
    }
}
