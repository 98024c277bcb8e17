/*
 * Sends a VAS request built from the model as a POST through the shared web-service executor and
 * reports the outcome through a callback on the main dispatcher. Successful responses go to
 * handleVasResponse. Client errors and other failures both go through the response validator with
 * status 0 and a null response object.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponsePg
import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runVASRequestFromConfig(
    model: PayUValidateGenerateRequestModel,
    config: PayuConfig,
    response: (PayuResponsePg?, String?, String?) -> Unit
) {
    try {
        val executor = PayUWebService.payUAPIExecutor
        val requestBuilder = executor.getRequestBuilderForPostRequest(model)
        requestBuilder.method = HttpMethod.Post
        // Receiving as Any and casting gives the raw HttpResponse, so the body can be read below.
        val httpResponse = HttpStatement(requestBuilder, executor.client).receive<Any>() as HttpResponse

        // A null command becomes an empty string.
        val command = model.command ?: ""
        val text = httpResponse.readText()
        // The body is read before this switch, so only the callback work runs on Main.
        withContext(Dispatchers.Main) {
            handleVasResponse(httpResponse, command, text, config, response)
        }

    } catch (exception: ClientRequestException) {
        // The server's error body follows the "Text: " marker and is wrapped in quotes
        val text: Array<String> = exception.message.split("Text: ").toTypedArray()

        withContext(Dispatchers.Main) {
            // Strips the first and last characters, the quotes, so "abc" becomes abc.
            val errorData = text.last().subSequence(1, text.last().length - 1).toString()
            val (keys, values) = PayUWebService.responseValidator.validateResponse(
                "status",
                0,
                "msg",
                errorData,
                config.data,
                exception.message
            )
            response(null, keys, values)
        }
    } catch (exception: Exception) {
        withContext(Dispatchers.Main) {
            // No error body is available here, so null is passed as the message data.
            val (keys, values) = PayUWebService.responseValidator.validateResponse(
                "status",
                0,
                "msg",
                null,
                config.data,
                exception.message
            )
            response(null, keys, values)
        }
    }
}
