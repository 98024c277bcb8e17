/*
 * Sends a check-is-domestic POST request through the shared API executor's HTTP client and passes
 * the result to a handler on Dispatchers.Main. Both functions follow the same path: build a POST
 * from the request model, read the body as text, then call the success, client-error or
 * general-exception handler. The first function reports back through the request model, and the
 * second reports through a PayuConfig.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.CardInformation
import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig
import com.payu.india.PayUDataFetcher.PayUAPIExecutor
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.post
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PayUWebService.runCheckIsDomesticRequest(request: PayUValidateGenerateRequestModel, response: (cardInfo: CardInformation?, stringResponse: String?, transactionResponseCode: String?) -> Unit) {
    with(payUAPIExecutor) {
        try {
            val requestBuilder = getRequestBuilderForPostRequest(request)
            val client = this.client
            // The method is set explicitly here, while the second function relies on post() to set
            // it.
            requestBuilder.method = HttpMethod.Post
            val httpResponse = client.request<Any>(requestBuilder) as HttpResponse
            val command = request.command ?: ""
            // The body is read before switching to the main dispatcher
            val responseText = httpResponse.readText()

            withContext(Dispatchers.Main) {
                checkIsDomesticResponse(httpResponse, command, responseText, request, response)
            }
        } catch (clientError: ClientRequestException) {
            // Splitting on "Text: " puts the text before the marker at index 0 and the response
            // body at index 1; if the marker is absent, the array holds only the whole message.
            val errorMessage = clientError.message.split("Text: ").toTypedArray()
            withContext(Dispatchers.Main) { checkIsDomesticClientErrorResponse(clientError, errorMessage, request, response) }

        } catch (e: Exception) {
            // Catches any other failure, including one from readText, so the callback always runs
            // once on the main dispatcher.
            withContext(Dispatchers.Main) { checkIsDomesticExceptionResponse(e, request, response) }
        }
    }
}

internal suspend fun CoroutineScope.runCheckIsDomesticRequestFromConfig(
    payURequestModel: PayUValidateGenerateRequestModel,
    config: PayuConfig,
    function: (cardInformation: CardInformation?, cardMode: String?, errorMessage: String?) -> Unit
) {
    // Uses the executor held on PayUWebService, so this function needs no PayUWebService receiver
    // and can run from any CoroutineScope.
    val payUAPIExecutor: PayUAPIExecutor = PayUWebService.payUAPIExecutor
    try {
        val requestBuilder = payUAPIExecutor.getRequestBuilderForPostRequest(payURequestModel)
        val response = payUAPIExecutor.client.post<Any>(requestBuilder) as HttpResponse

        val command = payURequestModel.command ?: ""
        val responseString = response.readText()
        withContext(Dispatchers.Main) {
            PayUWebService.checkIsDomesticResponse(response, command, responseString, config, function)
        }
    } catch (throwable: ClientRequestException) {
        // The response body follows the "Text: " marker in the exception message
        val strArray = throwable.message.split("Text: ").toTypedArray()
        withContext(Dispatchers.Main) {
            PayUWebService.checkIsDomesticClientError(throwable, strArray, config, function)
        }
    } catch (exception: Exception) {
        withContext(Dispatchers.Main) {
            PayUWebService.checkIsDomesticException(exception, config, function)
        }
    }
}
