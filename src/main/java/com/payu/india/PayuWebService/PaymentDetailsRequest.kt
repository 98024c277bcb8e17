/*
 * Sends a payment-details POST built from the request model, then passes the caller's callback to
 * one of three handlers on the main dispatcher: one for a response, one for a client error, one
 * for any other exception.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.TokenisedCardDetail
import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PaymentDetailsRequest(
    private val request: PayUValidateGenerateRequestModel,
    private val response: (TokenisedCardDetail?, String?, String?) -> Unit
) {

    suspend fun send() {
        try {
            val task = PayUWebService.payUAPIExecutor.getRequestBuilderForPostRequest(
                request
            )
            val client = PayUWebService.payUAPIExecutor.client
            // The method is set to POST after the builder returns, whatever the builder chose.
            task.method = HttpMethod.Post
            val httpStatement = HttpStatement(task, client)
            // The body is received untyped and then used as the response itself
            val httpResponse = httpStatement.receive<Any>() as HttpResponse
            // A null command becomes an empty string.
            val command = request.command.orEmpty()
            // The body is read before the dispatcher switch, so the read runs in the caller's
            // context.
            val jsonString = httpResponse.readText()
            withContext(Dispatchers.Main) {
                handleGetPaymentDetailsResponse(httpResponse, command, jsonString, request, response)
            }
        } catch (e: ClientRequestException) {
            // A message containing "Text: " splits into the text before it and the body text after
            // it. Without that marker, the array holds only the whole message.
            val error = e.message.split("Text: ").toTypedArray()
            withContext(Dispatchers.Main) {
                handleGetPaymentDetailsClientError(e, error, request, response)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                handleGetPaymentDetailsException(e, request, response)
            }
        }

    }
}

/**
 * Must be called from a coroutine. Each call builds a new instance.
 */
internal suspend fun runPaymentDetailsRequest(request: PayUValidateGenerateRequestModel, response: (TokenisedCardDetail?, String?, String?) -> Unit) =
    PaymentDetailsRequest(request, response).send()
