/*
 * Posts a check-balance request through the shared PayUWebService executor and reads the reply
 * body, then switches to the main dispatcher so that one of three handlers (success, client error
 * or other failure) receives the request and the onResponse callback.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.SodexoCardInfo
import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.runCheckBalanceRequest(request: PayUValidateGenerateRequestModel, onResponse: (sodexoCardInfo: SodexoCardInfo?, String?, String?) -> Unit) {
    val payUAPIExecutor = PayUWebService.payUAPIExecutor
    try {
        val requestBuilder = payUAPIExecutor.getRequestBuilderForPostRequest(request)
        val client = payUAPIExecutor.client

        requestBuilder.method = HttpMethod.Post
        val httpResponse = HttpStatement(requestBuilder, client).receive<Any>() as HttpResponse
        // A null command is passed on to the success handler as an empty string.
        val command = request.command ?: ""
        // The body is read here, before the switch to Main, so the handler receives plain text.
        val body = httpResponse.readText()

        withContext(Dispatchers.Main) {
            checkBalanceSuccess(httpResponse, command, body, request, onResponse)
        }

    } catch (e: ClientRequestException) {
        // The server's error body follows the "Text: " marker in the exception message
        val errorBodyList = e.message.split("Text: ").toTypedArray()
        withContext(Dispatchers.Main) {
            checkBalanceClientError(e, errorBodyList, request, onResponse)
        }

    } catch (e: Exception) {
        // This catch must stay after the ClientRequestException catch, since that exception is
        // also an Exception and would otherwise land here.
        withContext(Dispatchers.Main) {
            checkBalanceException(e, request, onResponse)
        }
    }
}
