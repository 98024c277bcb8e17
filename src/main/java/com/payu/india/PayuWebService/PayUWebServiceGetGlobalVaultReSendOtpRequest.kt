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
 * The callback's first argument is always null, and it always runs on the main dispatcher.
 */
class PayUWebServiceGetGlobalVaultReSendOtpRequest(
    private val request: PayUValidateGenerateRequestModel,
    private val response: (PostDataPg?, String?, String?) -> Unit
) {

    suspend fun run() {
        val executor: PayUAPIExecutor = PayUWebService.payUAPIExecutor
        try {
            val requestBuilder: HttpRequestBuilder = executor.getRequestBuilderForPostRequest(request)
            val client = executor.client
            requestBuilder.method = HttpMethod.Post
            val httpResponse = HttpStatement(requestBuilder, client).receive<Any>() as HttpResponse
            // A null command becomes "" only on success.
            val command = request.command ?: ""
            val text = httpResponse.readText()
            withContext(Dispatchers.Main) {
                response(null, command, text)
            }
        } catch (e: ClientRequestException) {
            // The server's error body follows "Text: " in the exception message
            val parts = e.message.split("Text: ").toTypedArray()
            withContext(Dispatchers.Main) {
                // Splitting on "Text: " and taking the last piece passes only the text after the
                // final marker, or the whole message when no marker appears; the command may be
                // null here.
                response(null, request.command, parts.last())
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                // The message may be null.
                response(null, request.command, e.message)
            }
        }
    }
}
