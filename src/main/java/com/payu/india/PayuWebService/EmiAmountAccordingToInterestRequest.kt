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
            // A null command reaches the callback as an empty string.
            val command = request.command ?: ""
            val text = httpResponse.readText()
            // The callback always runs on the main dispatcher, and its first argument is never
            // filled here, so callers parse the raw body.
            withContext(Dispatchers.Main) {
                response(null, text, command)
            }
        } catch (e: ClientRequestException) {
            // The error body follows the "Text: " marker in the exception message
            val parts = e.message.split("Text: ").toTypedArray()
            withContext(Dispatchers.Main) {
                // On failure the third argument carries the error body, not the command; without
                // the marker, parts.last() is the whole message.
                response(null, null, parts.last())
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                response(null, null, e.message)
            }
        }
    }
}
