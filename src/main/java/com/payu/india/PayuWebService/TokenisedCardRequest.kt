/*
 * Sends the request as a POST through the shared PayUWebService executor and reads the response
 * body as text. It then passes the outcome to a success, client-error or general-exception handler
 * on the main dispatcher, and each handler answers through the same three-argument callback.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.StoredCard

import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun runTokenisedCardRequest(
    request: PayUValidateGenerateRequestModel,
    response: (ArrayList<StoredCard>?, String?, String?) -> Unit
) {
    try {
        val client = PayUWebService.payUAPIExecutor.getRequestBuilderForPostRequest(request)
        client.method = HttpMethod.Post
        val result = HttpStatement(client,PayUWebService.payUAPIExecutor.client).receive<Any>() as HttpResponse
        // The body is read before switching to the main dispatcher, so the network read never runs
        // there.
        val readText = result.readText()
        withContext(Dispatchers.Main) {
            TokenisedCardSuccessHandler(result, request.command ?: "", readText, request, response).process()
        }
    } catch (cre: ClientRequestException) {
        // The server's error body follows the "Text: " marker in the exception message
        val reason: Array<String> = cre.message.split("Text: ").toTypedArray()
        // When the marker is missing, reason holds only the whole message.
        withContext(Dispatchers.Main) {
            TokenisedCardClientErrorHandler(cre, reason, request, response).process()
        }
    } catch (e: Exception) {
        // Only exceptions other than ClientRequestException reach here, because the more specific
        // catch comes first.
        withContext(Dispatchers.Main) {
            TokenisedCardExceptionHandler(e, request, response).process()
        }
    }
}
