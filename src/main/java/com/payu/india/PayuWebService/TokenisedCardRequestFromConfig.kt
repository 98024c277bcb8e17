package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.StoredCard
import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Keeps the request model, the config and a callback that takes stored cards, an error message and
 * a failure reason; every handler below gets the same config and callback.
 */
internal class TokenisedCardRequestFromConfig(
    private val payURequestModel: PayUValidateGenerateRequestModel,
    private val param: PayuConfig,
    private val response: (
        response: ArrayList<StoredCard>?,
        errorMessage: String?, failureReason: String?
    ) -> Unit
) {

    /**
     * Posts the tokenised card request and hands the result, a client error or a failure
     * to the response callback on the main thread.
     */
    suspend fun invoke(scope: CoroutineScope) {
        val payUAPIExecutor = PayUWebService.payUAPIExecutor
        try {

            val requestBuilder = payUAPIExecutor.getRequestBuilderForPostRequest(
                payUValidateGenerateRequestModel = payURequestModel
            )

            val client = payUAPIExecutor.client
            // The builder's method is set to Post before the statement is built from it with the
            // shared client.
            requestBuilder.method = HttpMethod.Post
            val httpStatement = HttpStatement(requestBuilder, client)

            // The body is received as Any and then cast to HttpResponse; if the cast fails, the
            // general Exception branch handles it.
            val received = httpStatement.receive<Any>()
            // A null command is turned into an empty string before it goes to the response
            // handler.
            val command = payURequestModel.command ?: ""
            val httpResponse = received as HttpResponse
            val responseText = httpResponse.readText()
            withContext(Dispatchers.Main) { handleTokenisedCardResponse(httpResponse, command, responseText, param, response) }
        } catch (e: ClientRequestException) {
            // If the message has no "Text: " marker, the array holds one element with the whole
            // message.
            val errorCodeAndErrorMessage =
                e.message.split("Text: ").toTypedArray()

            withContext(Dispatchers.Main) { handleTokenisedCardClientError(e, errorCodeAndErrorMessage, param, response) }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { handleTokenisedCardException(e, param, response) }
        }
    }
}

/**
 * coroutineScope suspends the caller until invoke returns, which includes the switch to the main
 * dispatcher.
 */
internal suspend fun runTokenisedCardRequestFromConfig(model: PayUValidateGenerateRequestModel, param: PayuConfig, response: (ArrayList<StoredCard>?, String?, String?) -> Unit) =
    coroutineScope { TokenisedCardRequestFromConfig(model, param, response).invoke(this) }
