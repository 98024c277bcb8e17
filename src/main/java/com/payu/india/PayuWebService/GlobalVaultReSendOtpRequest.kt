/*
 * Sends a POST built from the request model through the shared executor's client and passes every
 * outcome to the response callback. On success, the body text and the command go to
 * handleReSendOtpResponse. A ClientRequestException goes to handleReSendOtpClientError with its
 * message split into parts. Any other exception goes to handleReSendOtpException.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PostDataPg
import com.payu.india.PayUDataFetcher.PayUAPIExecutor
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The callback always runs on the main dispatcher, through the handleReSendOtp* handlers.
 */
class GlobalVaultReSendOtpRequest(
    private val request: PayUValidateGenerateRequestModel,
    private val response: (PostDataPg?, String?, String?) -> Unit
) {

    suspend fun run() {
        val executor: PayUAPIExecutor = PayUWebService.payUAPIExecutor
        try {
            val requestBuilder: HttpRequestBuilder = executor.getRequestBuilderForPostRequest(request)
            val client = executor.client
            // The method is set to Post explicitly on the builder before the statement is created
            // from it.
            requestBuilder.method = HttpMethod.Post
            val httpResponse = HttpStatement(requestBuilder, client).receive<Any>() as HttpResponse
            // A null command is passed on as "".
            val command = request.command ?: ""
            // The body is read before the switch to Main, so the network read stays off the main
            // thread.
            val text = httpResponse.readText()
            withContext(Dispatchers.Main) {
                PayUWebService.handleReSendOtpResponse(httpResponse, command, text, request, response)
            }
        } catch (e: ClientRequestException) {
            // The server's error body follows "Text: " in the exception message
            val parts = e.message.split("Text: ").toTypedArray()
            // If the message has no "Text: " marker, parts holds the whole message as its only
            // element.
            withContext(Dispatchers.Main) {
                PayUWebService.handleReSendOtpClientError(e, parts, request, response)
            }
        } catch (e: Exception) {
            // Any other failure lands here, including a failed HttpResponse cast.
            withContext(Dispatchers.Main) {
                PayUWebService.handleReSendOtpException(e, request, response)
            }
        }
    }
}

internal suspend fun runGlobalVaultReSendOtpRequest(
    request: PayUValidateGenerateRequestModel,
    response: (PostDataPg?, String?, String?) -> Unit
) = GlobalVaultReSendOtpRequest(request, response).run()
