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

suspend fun CoroutineScope.deleteTokenisedCardRequest(
    request: PayUValidateGenerateRequestModel,
    response: (PayUStatusResponse, String, String) -> Unit
) {
    val executor = PayUWebService.payUAPIExecutor
    try {
        val requestBuilder = executor.getRequestBuilderForPostRequest(request)
        val httpResponse = executor.client.post<Any>(requestBuilder) as HttpResponse
        val command = request.command ?: ""
        val text = httpResponse.readText()
        // Every outcome goes to the callback on the main dispatcher with a fresh
        // PayUStatusResponse, so the caller gets only the raw text to parse.
        withContext(Dispatchers.Main) {
            response(PayUStatusResponse(), command, text)
        }
    } catch (exception: ClientRequestException) {
        // The server's response body follows "Text: " in the exception message
        val messageParts = exception.message.split("Text: ").toTypedArray()
        // If the message has no "Text: ", the whole message is passed on in place of the body.
        withContext(Dispatchers.Main) {
            response(
                PayUStatusResponse(),
                request.command ?: "",
                messageParts.getOrElse(1) { exception.message }
            )
        }
    } catch (exception: Exception) {
        // A null exception message is reported as an empty string.
        withContext(Dispatchers.Main) {
            response(
                PayUStatusResponse(),
                request.command ?: "",
                exception.message ?: ""
            )
        }
    }
}
