/*
 * Sends a value-added-service POST through the shared PayUWebService executor and passes the
 * outcome, on the main dispatcher, to one of three handlers: the normal response, a 4xx
 * ClientRequestException, or any other exception.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuResponsePg
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun runVASRequest(
    request: PayUValidateGenerateRequestModel,
    response: ((PayuResponsePg?, String?, String?) -> Unit)
) {
    PayUWebService.payUAPIExecutor.apply {
        try {
            val httpResponse = client.post<Any>(getRequestBuilderForPostRequest(request)) as HttpResponse
            // A null command becomes an empty string, which matches no named command in
            // handleVasResponse and so falls to its generic decode.
            val command = request.command ?: ""
            val responseValue =  httpResponse.readText()
            // The body is read before the switch, so only the handlers and the callback run on
            // Main.
            withContext(Dispatchers.Main) {
                handleVasResponse(httpResponse, command, responseValue, request, response)
            }
        } catch (e: ClientRequestException) {
            // The server's response body follows "Text: " in the exception message
            val errorParts = e.message.split("Text: ").toTypedArray()
            withContext(Dispatchers.Main) {
                handleVasClientError(e, errorParts, request, response)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                handleVasException(e, request, response)
            }
        }
    }
}
