package com.payu.india.PayuWebService

import com.payu.india.Model.EligibleEmiBins
import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig

import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun CoroutineScope.getEligibleBinsForEMIRequest(
    payURequestModel: PayUValidateGenerateRequestModel,
    param: PayuConfig,
    response: (ArrayList<EligibleEmiBins>?, String?, String?) -> Unit
) {
    try {
        with(payUAPIExecutor) {
            val requestBuilder = getRequestBuilderForPostRequest(payURequestModel)
            val result = client.request<Any>(requestBuilder.apply { method = HttpMethod.Post })
            // A null command is passed on as an empty message.
            val message = (payURequestModel.command ?: "")
            // The body is read before switching to Main, so the callback receives finished text.
            val text = (result as HttpResponse).readText()

            withContext(Dispatchers.Main) {
                postSuccess(result, message, text, param, response)
            }
        }
    } catch (ex: ClientRequestException) {
        // The server's own message follows the "Text: " marker
        val msg = ex.message.split("Text: ").toTypedArray()
        // If the marker is absent, msg holds the whole message as its only element.
        withContext(Dispatchers.Main) {
            postClientError(ex, msg, param, response)
        }
    } catch (ex: Exception) {
        // Any other failure lands here; the ClientRequestException handler must stay first.
        withContext(Dispatchers.Main) {
            postError(ex, param, response)
        }
    }
}
