/*
 * Builds a POST request from the request model with the shared PayU API executor, runs it, and
 * routes the outcome to one of three handlers: success, ClientRequestException, or any other
 * exception. Each handler gets the config and callback and runs on the main dispatcher.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUStatusResponse
import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig
import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends a delete request for a tokenised card and reports the parsed status and the validator's
 * two strings to onResponse on the main dispatcher.
 */
internal class DeleteTokenisedCardRequestFromConfig(
    private val payURequestModel: PayUValidateGenerateRequestModel,
    private val param: PayuConfig,
    private val onResponse: (PayUStatusResponse?, String?, String?) -> Unit
) {

    suspend operator fun invoke() {
        with(PayUWebService.payUAPIExecutor) {
            try {
                val requestBuilder = getRequestBuilderForPostRequest(payURequestModel)
                // The builder's method is set to POST explicitly here, whatever the builder was
                // given.
                requestBuilder.method = HttpMethod.Post
                // The body is received as Any and the response is completed before it is used.
                val response = HttpStatement(requestBuilder, client).receive<Any>() as HttpResponse
                // A null command is passed on as an empty string rather than null.
                val command = payURequestModel.command ?: ""
                val body: String = response.readText()
                // The network call and readText run on the caller's dispatcher; only the handler
                // is moved to the main dispatcher.
                withContext(Dispatchers.Main) {
                    SdkConfigurationSuccessHandler(response, command, body, param, onResponse)()
                }
            } catch (ex: ClientRequestException) {
                // If the message has no "Text: " marker, the array holds one element: the whole
                // message.
                val msgArray = ex.message.split("Text: ").toTypedArray()
                withContext(Dispatchers.Main) {
                    SdkConfigurationClientErrorHandler(ex, msgArray, param, onResponse)()
                }
            } catch (ex: Exception) {
                withContext(Dispatchers.Main) {
                    SdkConfigurationExceptionHandler(ex, param, onResponse)()
                }
            }
        }
    }
}

/**
 * Creates an instance and invokes it at once.
 */
internal suspend fun runDeleteTokenisedCardRequestFromConfig(
    payURequestModel: PayUValidateGenerateRequestModel,
    param: PayuConfig,
    onResponse: (PayUStatusResponse?, String?, String?) -> Unit
) = DeleteTokenisedCardRequestFromConfig(payURequestModel, param, onResponse)()
