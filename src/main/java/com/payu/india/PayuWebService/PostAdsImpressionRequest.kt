package com.payu.india.PayuWebService

import com.payu.india.Model.PayUStatusResponse
import com.payu.india.Model.PayUValidateGenerateRequestModel
import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PostAdsImpressionRequest(
        private val request: PayUValidateGenerateRequestModel,
        private val callback: (status: PayUStatusResponse?, command: String, content: String?) -> Unit) {

    suspend fun send() {
        val executor = PayUWebService.payUAPIExecutor
        try {
            val builder = executor.getRequestBuilderForPostRequest(request)
            val client = executor.client
            builder.method = HttpMethod.Post
            val result = HttpStatement(builder, client).receive<Any>()
            // A missing command is passed as an empty string, here and in both error paths.
            val command = request.command ?: ""
            val response = result as HttpResponse
            val content = response.readText()
            // The callback always runs on the main dispatcher, and its status argument is null on
            // every path.
            withContext(Dispatchers.Main) {
                callback(null, command, content)
            }
        } catch (e: ClientRequestException) {
            // The server's body text follows "Text: " in the exception message
            val parts = e.message.split("Text: ").toTypedArray()
            // If the message holds no "Text: ", split returns one element, so the whole message is
            // passed on.
            withContext(Dispatchers.Main) {
                callback(null, request.command ?: "", parts.last())
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                callback(null, request.command ?: "", e.message)
            }
        }
    }
}
