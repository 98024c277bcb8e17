/*
 * Posts an EMI-amount request built from the request model through the shared PayU executor, reads
 * the response body, and passes the result to one of three handlers on the main dispatcher.
 * Successful responses go to the response handler, client errors to the client-error handler with
 * the split message, and any other exception to the exception handler. The extension function
 * builds the request object and invokes it with the receiver scope.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuEmiAmountAccordingToInterest

import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EmiAmountAccordingToInterestRequest(
    private val request: PayUValidateGenerateRequestModel,
    private val response: (HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>?, String?, String?) -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val executor = PayUWebService.payUAPIExecutor
        try {
            val requestBuilder = executor.getRequestBuilderForPostRequest(request)
            val httpResponse = executor.client.post<Any>(requestBuilder) as HttpResponse
            // A null command is passed on as an empty string.
            val command = request.command ?: ""
            // The body is read here, while still on the calling dispatcher.
            val text = httpResponse.readText()
            // The callback always runs on the main dispatcher.
            withContext(Dispatchers.Main) {
                GetEmiAmountResponseHandler(httpResponse, command, text, request, response).process()
            }
        } catch (e: ClientRequestException) {
            // The error body follows the "Text: " marker in the exception message
            val parts = e.message.split("Text: ").toTypedArray()
            withContext(Dispatchers.Main) {
                GetEmiAmountClientErrorHandler(e, parts, request, response).process()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                GetEmiAmountExceptionHandler(e, request, response).process()
            }
        }
    }
}

internal suspend fun CoroutineScope.runEmiAmountAccordingToInterestRequest(
    request: PayUValidateGenerateRequestModel,
    response: (HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>?, String?, String?) -> Unit
) = EmiAmountAccordingToInterestRequest(request, response)(this)
