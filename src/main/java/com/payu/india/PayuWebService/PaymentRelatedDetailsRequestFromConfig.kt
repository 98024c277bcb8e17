/*
 * Sends one POST request, built from a PayU request model, through the shared executor's Ktor
 * client and routes the outcome to one of three handlers, each run on the main dispatcher. A
 * successful response is read as text and passed on with the command; a ClientRequestException has
 * its message split on "Text: "; any other exception goes to a generic handler. Each handler
 * receives the same callback.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponsePg
import com.payu.india.PayUDataFetcher.PayUAPIExecutor

import io.ktor.client.HttpClient
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runPaymentRelatedDetailsRequestFromConfig(
    payURequestModel: PayUValidateGenerateRequestModel,
    param: PayuConfig,
    response: (PayuResponsePg?, String?, String?) -> Unit
) {
    val payUAPIExecutor: PayUAPIExecutor = PayUWebService.payUAPIExecutor
    try {
        val httpRequestBuilder =
            payUAPIExecutor.getRequestBuilderForPostRequest(payURequestModel)
        val client: HttpClient = payUAPIExecutor.client
        // The body is received as Any and then cast; a failed cast ends up in the generic error path
        val httpResponse = client.post<Any>(httpRequestBuilder) as HttpResponse
        // A null command becomes an empty string, so the handler always gets a non-null String.
        val command: String = payURequestModel.command ?: ""
        // The body is read before switching to Main, so this read stays off the main thread.
        val responseText: String = httpResponse.readText()
        // Results are delivered on the main thread
        withContext(Dispatchers.Main) {
            handlePaymentRelatedDetailsResponse(
                httpResponse,
                command,
                responseText,
                param,
                response
            )
        }
    } catch (ex: ClientRequestException) {
        // Splitting "A Text: B" gives ["A ", "B"]; a message without the marker yields a
        // one-element array.
        val errorMessage: Array<String> =
            ex.message.split("Text: ").toTypedArray()
        withContext(Dispatchers.Main) {
            handlePaymentRelatedDetailsClientError(
                ex,
                errorMessage,
                param,
                response
            )
        }
    } catch (ex: Exception) {
        // This handler is reached only for exceptions other than ClientRequestException, because
        // the earlier catch takes those first.
        withContext(Dispatchers.Main) {
            handlePaymentRelatedDetailsException(
                ex,
                param,
                response
            )
        }
    }
}
