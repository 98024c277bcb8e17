/*
 * Sends the request model as a POST and hands the outcome to one of three handlers on the main
 * dispatcher: one for a received response, one for a client error and one for any other exception.
 * Each handler gets the config and the same callback, which takes a SodexoCardInfo or null plus
 * two strings. An instance holds only its constructor arguments.
 */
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

class CheckBalanceRequestFromConfig(private val payURequestModel : PayUValidateGenerateRequestModel, private val param: PayuConfig ,private val response: (SodexoCardInfo?,String?,String?) -> Unit) {
    suspend operator fun invoke() {
        val executor = PayUWebService.payUAPIExecutor
        try {
            val builder = executor.getRequestBuilderForPostRequest(payURequestModel)
            val client = executor.client
            builder.method = HttpMethod.Post
            // A received value that is not an HttpResponse fails this cast, and the general catch
            // below reports it.
            val httpResponse = HttpStatement(builder, client).receive<Any>() as HttpResponse
            // A null command becomes empty, matching the empty command sent on errors.
            val command = payURequestModel.command ?: ""
            // Reading the body here keeps the network read off the main dispatcher, so only the
            // handling runs there.
            val responseText = httpResponse.readText()
            // Callbacks are delivered on the main thread
            withContext(Dispatchers.Main) {
                CheckBalanceResponseHandler(httpResponse, command, responseText, param, response).handle()
            }
        } catch (e: ClientRequestException) {
            // The server's body follows the "Text: " marker in the exception message
            val parts = e.message.split("Text: ").toTypedArray()
            withContext(Dispatchers.Main) {
                // Without the marker, parts holds the whole message as its only element.
                CheckBalanceClientErrorHandler(e, parts, param, response).handle()
            }
        } catch (e: Exception) {
            // This catch must stay below the ClientRequestException one, or it would take client
            // errors first.
            withContext(Dispatchers.Main) {
                CheckBalanceExceptionHandler(e, param, response).handle()
            }
        }
    }
}

/**
 * Builds a fresh instance for each call and runs it at once through its invoke operator.
 */
internal suspend fun runCheckBalanceRequestFromConfig(model: PayUValidateGenerateRequestModel, param: PayuConfig, response: (SodexoCardInfo?, String?, String?) -> Unit) =
    CheckBalanceRequestFromConfig(model, param, response)()
