package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.SodexoCardInfo

import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Card info passed to response is always null here; the caller receives the raw body text and
 * parses it.
 */
class GetCheckBalanceRequestBlock(private val payURequestModel : PayUValidateGenerateRequestModel, private val param: PayuConfig ,private val response: (SodexoCardInfo?,String,String?) -> Unit) {
    suspend operator fun invoke() {
        val executor = PayUWebService.payUAPIExecutor
        try {
            val builder = executor.getRequestBuilderForPostRequest(payURequestModel)
            val client = executor.getClient()
            builder.method = HttpMethod.Post
            val httpResponse = HttpStatement(builder, client).receive<Any>() as HttpResponse
            // A null command becomes empty, matching the empty command sent on errors.
            val command = payURequestModel.command ?: ""
            val responseText = httpResponse.readText()
            // Callbacks are delivered on the main thread
            withContext(Dispatchers.Main) {
                response(null, command, responseText)
            }
        } catch (e: ClientRequestException) {
            // The server's body follows the "Text: " marker in the exception message
            val parts = e.message.split("Text: ").toTypedArray()
            withContext(Dispatchers.Main) {
                // If the marker is absent, split returns the whole message, so last() passes it
                // unchanged.
                response(null, "", parts.last())
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                // The message may be null.
                response(null, "", e.message)
            }
        }
    }
}
