/*
 * Sends a request model as a POST through the shared PayUWebService executor and passes the
 * outcome to one of three checkout handlers on the main dispatcher. The class holds the model and
 * a three-argument callback. Invoking it builds an HttpStatement, receives the response, reads its
 * text and forwards that text with the command. A ClientRequestException goes to the client-error
 * handler with its message split, and any other exception goes to the generic handler.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuResponsePg

import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class CheckoutDetailsRequest (private val request: PayUValidateGenerateRequestModel, private val onResponse: (PayuResponsePg?, String?, String?) -> Unit) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val executor = PayUWebService.payUAPIExecutor
        try {
            val requestBuilder = executor.getRequestBuilderForPostRequest(request)
            val client = executor.client
            requestBuilder.method = HttpMethod.Post
            val statement = HttpStatement(requestBuilder, client)
            // Executes the call, reads the body and completes the response
            val data = statement.receive<Any>()
            val command = request.command ?: ""
            // A body that is not an HttpResponse throws ClassCastException here, which lands in
            // the generic Exception branch.
            val response = data as HttpResponse
            val responseText = response.readText()
            // On every path the callback runs exactly once, on the main dispatcher, through the
            // checkout handlers.
            withContext(Dispatchers.Main) {
                handleCheckoutDetailsResponse(response, command, responseText, request, onResponse)
            }
        } catch (e: ClientRequestException) {
            // Splitting on "Text: " gives one element, the whole message, when the marker is
            // absent, and two or more elements when it is present.
            val message = e.message.split("Text: ").toTypedArray()
            withContext(Dispatchers.Main) {
                handleCheckoutDetailsClientError(e, message, request, onResponse)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                handleCheckoutDetailsException(e, request, onResponse)
            }
        }
    }

}

/**
 * coroutineScope suspends until the request and its handler finish, and passes its own scope as
 * the argument.
 */
internal suspend fun runCheckoutDetailsRequest(request: PayUValidateGenerateRequestModel, response: (PayuResponsePg?, String?, String?) -> Unit) =
    coroutineScope { CheckoutDetailsRequest(request, response)(this) }
