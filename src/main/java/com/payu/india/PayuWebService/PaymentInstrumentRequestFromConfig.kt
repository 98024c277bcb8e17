/*
 * Sends one POST request built from the validate-generate model through the shared PayUWebService
 * executor and reads the body as text. The response, a client error or any other exception is then
 * passed to a matching handler on the main dispatcher, together with the config and callback.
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

internal suspend fun runPaymentInstrumentRequestFromConfig(
    payURequestModel: PayUValidateGenerateRequestModel,
    param: PayuConfig,
    response: (PayuResponsePg?, String?, String?) -> Unit
) {
    val executor = PayUWebService.payUAPIExecutor
    try {
        var builder = executor.getRequestBuilderForPostRequest(payURequestModel)
        val client = executor.client
        // The method is set on the builder before HttpStatement wraps it, so the request goes out
        // as POST.
        builder.method = HttpMethod.Post
        val ktorResponse = HttpStatement(builder, client)
        // Executes the request, receives the body as Any and completes the response
        val httpResponse = ktorResponse.receive<Any>() as HttpResponse

        // A null command becomes an empty string, so the handler always gets a non-null value.
        val command = payURequestModel.command ?: ""
        // The body is read here, before switching to the main dispatcher.
        val responseText = httpResponse.readText()

        withContext(Dispatchers.Main) {
            handleInstrumentResponse(httpResponse, command, responseText, param, response)
        }


    } catch (e: ClientRequestException) {
        // Splitting on "Text: " separates the message's prefix from what follows; without that
        // marker the array holds the whole message as its only element.
        var strError = e.message.split("Text: ").toTypedArray()
        withContext(Dispatchers.Main) {
            handleInstrumentClientError(e, strError, param, response)
        }
    } catch (e: Exception) {
        // Any other failure, including the cast to HttpResponse, ends up here.
        withContext(Dispatchers.Main) {
            handleInstrumentException(e, param, response)
        }
    }
}
