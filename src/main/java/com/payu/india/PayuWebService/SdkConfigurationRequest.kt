/*
 * Posts an SDK configuration request through the shared PayUWebService executor, reads the reply
 * and passes it, or the failure, to a matching handler on the main dispatcher, which reports
 * through the callback.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUStatusResponse
import com.payu.india.Model.PayUValidateGenerateRequestModel

import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runSDKConfigurationRequest(request: PayUValidateGenerateRequestModel,
                                           response: (PayUStatusResponse?, String?, String?) -> Unit) {
    val payUApiExecutor = PayUWebService.payUAPIExecutor
    try {
        val requestBuilder = payUApiExecutor.getRequestBuilderForPostRequest(request)
        val result = payUApiExecutor.client.post<Any>(requestBuilder)
        // A null command becomes an empty string, so the handler never receives null.
        val command = request.command ?: ""
        // If the result is not an HttpResponse, the cast throws and the generic Exception branch
        // handles it.
        val httpResponse = result as HttpResponse
        val body = httpResponse.readText()
        // Results are delivered to the caller on the main thread
        withContext(Dispatchers.Main) {
            handleSdkConfigurationResponse<PayUStatusResponse>(httpResponse, command, body, request, response)
        }
    }
    catch (clientException: ClientRequestException) {
        // Splitting on "Text: " separates the response text that follows that marker; if the
        // marker is absent, the array holds the whole message as one element.
        val httpErrorMsg = clientException.message.split("Text: ").toTypedArray()
        withContext(Dispatchers.Main) {
            handleSdkConfigurationClientError(clientException, httpErrorMsg, request, response)
        }
    }catch (exception: Exception) {
        withContext(Dispatchers.Main) {
            handleSdkConfigurationException(exception, request, response)
        }
    }

}
