/*
 * Posts the request model through the shared executor's client and reads the body, then on the
 * main dispatcher passes the response, command and body to a handler. Client-error exceptions and
 * all other exceptions each go to their own handler.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUStatusResponse
import com.payu.india.Model.PayUValidateGenerateRequestModel

import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.runDeleteTokenisedCardRequest(
    request: PayUValidateGenerateRequestModel,
    response: (PayUStatusResponse?, String?, String?) -> Unit
) {
    val executor = PayUWebService.payUAPIExecutor
    try {
        val requestBuilder = executor.getRequestBuilderForPostRequest(request)
        val httpResponse = executor.client.post<Any>(requestBuilder) as HttpResponse
        val command = request.command ?: ""
        // The body is read in the caller's context, before the switch to the main dispatcher.
        val text = httpResponse.readText()
        // Every outcome goes to the callback on the main dispatcher.
        withContext(Dispatchers.Main) {
            handlePostResponse(httpResponse, command, text, request, response)
        }
    } catch (exception: ClientRequestException) {
        // The server's response body follows "Text: " in the exception message
        val messageParts = exception.message.split("Text: ").toTypedArray()
        withContext(Dispatchers.Main) {
            handlePostClientError(exception, messageParts, request, response)
        }
    } catch (exception: Exception) {
        withContext(Dispatchers.Main) {
            handlePostException(exception, request, response)
        }
    }
}
