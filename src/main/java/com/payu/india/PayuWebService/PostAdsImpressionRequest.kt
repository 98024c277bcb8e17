/*
 * Sends a POST request built from the request model through the shared PayUWebService executor and
 * reads the reply body as text. A successful reply, a client-error exception, or any other
 * exception each goes to its own handler class, which receives the caller's callback.
 * runPostAdsImpressionRequest builds the request object and suspends until sending ends.
 */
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
        private val callback: (PayUStatusResponse?, String?, String?) -> Unit) {

    suspend fun send() {
        val executor = PayUWebService.payUAPIExecutor
        try {
            val builder = executor.getRequestBuilderForPostRequest(request)
            val client = executor.client
            // The method is set here, overriding whatever the builder had, before the statement is
            // built from it.
            builder.method = HttpMethod.Post
            val result = HttpStatement(builder, client).receive<Any>()
            // A missing command is passed as an empty string.
            val command = request.command ?: ""
            // If the received value is not an HttpResponse, the ClassCastException reaches the
            // general Exception catch below.
            val response = result as HttpResponse
            val content = response.readText()
            // The callback always runs on the main dispatcher, through this job's handlers.
            withContext(Dispatchers.Main) {
                PostAdsImpressionResponseHandler(response, command, content, request, callback).handle()
            }
        } catch (e: ClientRequestException) {
            // The server's body text follows "Text: " in the exception message
            val parts = e.message.split("Text: ").toTypedArray()
            withContext(Dispatchers.Main) {
                PostAdsImpressionClientErrorHandler(e, parts, request, callback).handle()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                PostAdsImpressionExceptionHandler(e, request, callback).handle()
            }
        }
    }
}

internal suspend fun runPostAdsImpressionRequest(
        request: PayUValidateGenerateRequestModel,
        callback: (PayUStatusResponse?, String?, String?) -> Unit
) = PostAdsImpressionRequest(request, callback).send()
