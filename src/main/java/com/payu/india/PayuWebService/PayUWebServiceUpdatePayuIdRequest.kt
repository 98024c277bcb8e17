package com.payu.india.PayuWebService

import com.payu.india.Model.PayUStatusResponse
import com.payu.india.Model.PayUValidateGenerateRequestModel
import io.ktor.client.call.receive
import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.complete
import io.ktor.client.statement.readText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Posts the update-payuId request and reports the outcome to [response] on the main thread.
 */
private suspend fun updatePayuIdRequest(request: PayUValidateGenerateRequestModel, response: (PayUStatusResponse, String, String) -> Unit) {
    val executor = PayUWebService.payUAPIExecutor
    try {

        val httpGet = executor.getRequestBuilderForPostRequest(request)
        val httpClient = executor.client
        httpGet.method = io.ktor.http.HttpMethod.Post
        val httpStatement = HttpStatement(httpGet, httpClient)
        // executeUnsafe leaves the response open, so complete() below must release it.
        val httpResponse: HttpResponse = httpStatement.executeUnsafe()

        val responseData = try {
            httpResponse.call.receive<Any>()
        } finally {
            // In finally so the response is released even when receive throws.
            httpResponse.complete()
        }
        // A null command is passed on as an empty string.
        val command = request.command ?: ""
        val postResponse = responseData as HttpResponse
        val text = postResponse.readText()
        withContext(Dispatchers.Main) {
            executePostRequest(postResponse, command, text, request, response)
        }
    }catch (ex:ClientRequestException){
        val error: String = ex.message
        // the server's response body follows the "Text: " marker in the message
        val parts = error.split("Text: ").toTypedArray()
        withContext(Dispatchers.Main) {
            executePostRequestFailure(ex, parts, request, response)
        }
    } catch (ex:Exception) {
        withContext(Dispatchers.Main){
            executePostRequestException(ex, request, response)
        }
    }

}
