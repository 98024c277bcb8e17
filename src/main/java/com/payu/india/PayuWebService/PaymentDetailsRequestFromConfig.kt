/*
 * Sends a payment-details request as a POST through the shared PayUWebService executor and reads
 * the reply as text. It then switches to Dispatchers.Main and passes the outcome to one of three
 * handlers: success, client error (ClientRequestException) or any other exception. Each handler
 * gets the config and the response callback.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.TokenisedCardDetail

import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PaymentDetailsRequestFromConfig(
    private val payURequestModel: PayUValidateGenerateRequestModel,
    private val param: PayuConfig,
    private val response: (tokenisedCardDetail: TokenisedCardDetail?, errorCode: String?, errorMessage: String?) -> Unit
) {

    /**
     * Must run inside a coroutine. The network call and the body read stay on the caller's
     * dispatcher, and only the handler runs on Main.
     */
    suspend operator fun invoke() {
        try {
            val payUAPIExecutor = PayUWebService.payUAPIExecutor
            val requestBuilder = payUAPIExecutor.getRequestBuilderForPostRequest(
                payUValidateGenerateRequestModel = payURequestModel,
            )
            // If the result is not an HttpResponse, the cast throws and the generic Exception
            // branch handles it.
            val httpResponse = payUAPIExecutor.client.post<Any>(requestBuilder) as HttpResponse

            // A null command becomes an empty string.
            val command = payURequestModel.command.orEmpty()
            val textResponse: String = httpResponse.readText()
            withContext(Dispatchers.Main) {
                PaymentDetailsResponseHandler(httpResponse, command, textResponse, param, response).execute()
            }
        } catch (exception: ClientRequestException) {
            // The server's error body follows the "Text: " marker in the exception message
            val errorMessage = exception.message.split("Text: ").toTypedArray()
            // Without the marker, the split gives one element holding the whole message.
            withContext(Dispatchers.Main) {
                PaymentDetailsClientErrorHandler(exception, errorMessage, param, response).execute()
            }
        } catch (exception: Exception) {
            withContext(Dispatchers.Main) {
                PaymentDetailsExceptionHandler(exception, param, response).execute()
            }
        }
    }


}

/**
 * Builds a request object and invokes it in one suspending call.
 */
internal suspend fun runPaymentDetailsRequestFromConfig(model: PayUValidateGenerateRequestModel, param: PayuConfig, response: (TokenisedCardDetail?, String?, String?) -> Unit) =
    PaymentDetailsRequestFromConfig(model, param, response)()
