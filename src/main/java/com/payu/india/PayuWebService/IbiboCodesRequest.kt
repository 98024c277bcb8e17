/*
 * Sends a POST request built from the request model, then passes the outcome to one of three
 * handlers on the main dispatcher: one for received replies, one for HTTP client errors and one
 * for any other exception. The extension function below builds the class and invokes it in a
 * single call.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuResponsePg

import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IbiboCodesRequest(private val request: PayUValidateGenerateRequestModel,
                              private val response: (PayuResponsePg?, String?, String?) -> Unit) {

    suspend operator fun invoke(scope: CoroutineScope) {
        with(PayUWebService.payUAPIExecutor) {
            try {
                val requestBuilder = getRequestBuilderForPostRequest(request).apply {
                    method = HttpMethod.Post
                }
                // Executes the statement and completes the response once it has been received
                val httpResponse = HttpStatement(requestBuilder, client).receive<Any>() as HttpResponse
                // A null command becomes an empty string, so the handler always gets a non-null
                // value.
                val command = request.command ?: ""
                val responseString = httpResponse.readText()
                // The handlers run on the main dispatcher, so the callback is invoked there.
                withContext(Dispatchers.Main) {
                    IbiboCodesResponseHandler(httpResponse, command, responseString, request, response).handle()
                }
            } catch (e: ClientRequestException) {
                val reason: String = e.message
                // Splits the exception message on the marker "Text: ", and if the marker is absent
                // the array holds only the whole message.
                val parts = reason.split("Text: ").toTypedArray()
                withContext(Dispatchers.Main) {
                    IbiboCodesErrorHandler(e, parts, request, response).handle()
                }
            } catch (e: Exception) {
                // This branch is reached for any exception other than ClientRequestException,
                // because the earlier catch takes that type first.
                withContext(Dispatchers.Main) {
                    IbiboCodesExceptionHandler(e, request, response).handle()
                }
            }
        }
    }
}

internal suspend fun CoroutineScope.runIbiboCodesRequest(
    request: PayUValidateGenerateRequestModel,
    response: (PayuResponsePg?, String?, String?) -> Unit
) = IbiboCodesRequest(request, response)(this)
