/*
 * Sends the ads-information POST through the shared PayUWebService executor and passes the
 * outcome, together with the caller's callback, to one of three handler objects on the main
 * dispatcher. A successful response, a ktor ClientRequestException and any other exception each go
 * to their own handler.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.adsinformation.AdsInformationResponse

import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runFetchAdsInformationRequest(
    request: PayUValidateGenerateRequestModel,
    callback: (AdsInformationResponse?, String?, String?) -> Unit) {
    try {
        val executor = PayUWebService.payUAPIExecutor
        val requestBuilder = executor.getRequestBuilderForPostRequest(request)
        val result = executor.client.post<Any>(requestBuilder) as HttpResponse
        val command = request.command ?: ""
        // The body is read here, before leaving the calling dispatcher.
        val responseString = result.readText()
        // Each handler is built and then invoked at once, so the callback runs on
        // Dispatchers.Main.
        withContext(Dispatchers.Main) {
            FetchAdsInformationSuccessHandler(result, command, responseString, request, callback)()
        }
    } catch (exception: ClientRequestException) {
        // The response body follows the "Text: " marker in the exception message
        val errorMessage = exception.message.split("Text: ").toTypedArray()
        withContext(Dispatchers.Main) {
            // If the marker is absent, the array holds the whole message as its single element.
            FetchAdsInformationClientErrorHandler(exception, errorMessage, request, callback)()
        }
    } catch (exception: Exception) {

        // Any other exception lands here, including one thrown by the success handler or its
        // callback.
        withContext(Dispatchers.Main) {
            FetchAdsInformationExceptionHandler(exception, request, callback)()
        }

    }
}
