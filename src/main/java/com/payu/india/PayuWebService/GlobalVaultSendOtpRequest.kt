/*
 * Posts a global vault OTP request through the shared PayUWebService executor and passes the
 * outcome to a handler on the main thread. On success, the response text and the request's command
 * go to the response handler. A ClientRequestException goes to the client-error handler, and any
 * other exception goes to the exception handler. Every handler receives the caller's callback.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PostDataPg

import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PayUWebService.runGlobalVaultSendOtpRequest(
    request: PayUValidateGenerateRequestModel,
    response: ((postDataPG: PostDataPg?, soureObject: String?, errorMsg: String?) -> Unit)
){
    val executor = PayUWebService.payUAPIExecutor

    try {
        val requestBuilder = executor.getRequestBuilderForPostRequest(request)
        val client = executor.client
        // The method is set here so the statement posts, whatever method the builder held.
        requestBuilder.apply { this.method = HttpMethod.Post }
        val statement =  HttpStatement(requestBuilder,client)
        val apiResponse: Any = statement.receive()
        // A null command becomes an empty key.
        val key = request.command.orEmpty()
        // If the cast fails, the general catch below takes the error to the exception handler.
        val httpResponse = apiResponse as HttpResponse
        val responseString = httpResponse.readText()
        // Callbacks are delivered on the main thread
        withContext(Dispatchers.Main) {
            GlobalVaultSendOtpResponseHandler(httpResponse, key, responseString, request, response).execute()
        }
    }
    catch (e: ClientRequestException){
        // The server's response body follows "Text: " in the exception message
        val errorText = e.message.split("Text: ").toTypedArray()
        withContext(Dispatchers.Main) {
            GlobalVaultSendOtpClientErrorHandler(e, errorText, request, response).execute()
        }
    }
    catch (e:Exception){
        // This catch also covers failed reads. The ClientRequestException catch must stay above it
        // to be reached.
        withContext(Dispatchers.Main) {
            GlobalVaultSendOtpExceptionHandler(e, request, response).execute()
        }
    }

}
