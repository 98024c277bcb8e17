/*
 * Sends the request model as an HTTP POST through the shared executor's client, then passes the
 * outcome to a response, client-error or generic-exception handler on the main dispatcher.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUStatusResponse
import com.payu.india.Model.PayUValidateGenerateRequestModel
import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.request.request
import io.ktor.client.statement.readText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Posts the update-payuId request and reports the outcome to [response] on the main thread.
 */
internal suspend fun runUpdatePayuIdRequest(request: PayUValidateGenerateRequestModel, response: (PayUStatusResponse?, String?, String?) -> Unit) {
    val executor = PayUWebService.payUAPIExecutor
    try {

        val httpGet = executor.getRequestBuilderForPostRequest(request)
        val httpClient = executor.client
        httpGet.method = io.ktor.http.HttpMethod.Post
        val responseData: HttpResponse = httpClient.request(httpGet)
        // A null command is passed on to the handler as an empty string.
        val command = request.command ?: ""
        val postResponse = responseData as HttpResponse
        // The body is read here, before switching to Main, so the handler receives finished text.
        val text = postResponse.readText()
        withContext(Dispatchers.Main) {
            handlePostResponse(postResponse, command, text, request, response)
        }
    }catch (ex:ClientRequestException){
        // This catch must stay ahead of the generic one, since Kotlin uses the first matching
        // branch. If the message lacks the marker, parts holds just the whole message.
        val error: String = ex.message
        // the server's response body follows the "Text: " marker in the message
        val parts = error.split("Text: ").toTypedArray()
        withContext(Dispatchers.Main) {
            handlePostClientError(ex, parts, request, response)
        }
    } catch (ex:Exception) {
        withContext(Dispatchers.Main){
            handlePostException(ex, request, response)
        }
    }

}
