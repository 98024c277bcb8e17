/*
 * Runs the same POST-and-dispatch sequence as a single suspending function, but gives the handlers
 * a PayuConfig instead of the request model. The shared executor supplies both the request builder
 * and the client. The response, the command and the body text go to handleCheckoutDetailsResponse.
 * ClientRequestException and other exceptions each go to their own handler, every handler call
 * wrapped in withContext(Dispatchers.Main).
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponsePg
import com.payu.india.PayUDataFetcher.PayUAPIExecutor

import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runCheckoutDetailsRequestFromConfig(
    model: PayUValidateGenerateRequestModel, config: PayuConfig,
    callback: (PayuResponsePg?, String?, String?) -> Unit
) {
    val payUAPIExecutor: PayUAPIExecutor = PayUWebService.payUAPIExecutor
    try {
        val requestBuilder = payUAPIExecutor.getRequestBuilderForPostRequest(model)
        val client = payUAPIExecutor.client
        requestBuilder.method = HttpMethod.Post
        val statement = HttpStatement(requestBuilder, client)
        val received = statement.receive<Any>()
        // A null command becomes the empty string before it reaches the handler.
        val command = model.command ?: ""
        val response = received as HttpResponse
        val responseText = response.readText()
        withContext(Dispatchers.Main) {
            PayUWebService.handleCheckoutDetailsResponse(response, command, responseText, config, callback)
        }
    } catch (exception: ClientRequestException) {
        // The server's response body follows "Text: " in the exception message
        val splitted = exception.message.split("Text: ").toTypedArray()
        withContext(Dispatchers.Main) {
            PayUWebService.handleCheckoutDetailsClientError(exception, splitted, config, callback)
        }
    } catch (exception: java.lang.Exception) {
        withContext(Dispatchers.Main) {
            PayUWebService.handleCheckoutDetailsException(exception, config, callback)
        }
    }
}
