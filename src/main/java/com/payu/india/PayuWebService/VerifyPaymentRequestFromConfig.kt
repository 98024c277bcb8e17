/*
 * Sends a verify-payment request, built from the request model, as an HTTP POST through the shared
 * web-service executor. It then passes the outcome to one of three handlers on the main
 * dispatcher, each with the same config and callback. A successful response goes with its body
 * text and command. A client-error exception goes with its split message, and any other exception
 * goes alone.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.TransactionDetails
import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VerifyPaymentRequestFromConfig(
    private val payURequestModel: PayUValidateGenerateRequestModel,
    private val payuConfig: PayuConfig,
    private val responseCallback: (ArrayList<TransactionDetails>?, String?, String?) -> Unit
) {

    suspend fun run() {
        val executor = PayUWebService.payUAPIExecutor
        try {
            val requestBuilder = executor.getRequestBuilderForPostRequest(payURequestModel)
            val httpClient = executor.client
            // The method is set after the builder is obtained, so the request is always sent as
            // POST.
            requestBuilder.method = HttpMethod.Post
            val verifyAPIResponse = HttpStatement(requestBuilder, httpClient).receive<Any>() as HttpResponse
            // A null command becomes an empty string, because the handler takes a non-null String.
            val command: String = payURequestModel.command ?: ""
            // The body is read in the caller's context, before the switch to the main dispatcher.
            val responseValue: String = verifyAPIResponse.readText()
            withContext(Dispatchers.Main) {
                VerifyPaymentResponseHandler(
                    verifyAPIResponse,
                    command,
                    responseValue,
                    payuConfig,
                    responseCallback
                ).handle()
            }
        } catch (e: ClientRequestException) {
            // Splits the message at each "Text: " marker. With no marker, the array holds only the
            // whole message.
            val errorResponseLoc: Array<String> =
                e.message.split("Text: ").toTypedArray()
            withContext(Dispatchers.Main) {
                VerifyPaymentClientErrorHandler(
                    e,
                    errorResponseLoc,
                    payuConfig,
                    responseCallback
                ).handle()
            }
        } catch (e: Exception) {
            // This also catches non-client failures thrown by the success handler, since it runs
            // inside the try block.
            withContext(Dispatchers.Main) {
                VerifyPaymentExceptionHandler(e, payuConfig, responseCallback).handle()
            }
        }
    }
}

/**
 * Builds a one-use instance and runs it at once.
 */
internal suspend fun runVerifyPaymentRequestFromConfig(model: PayUValidateGenerateRequestModel, param: PayuConfig, response: (ArrayList<TransactionDetails>?, String?, String?) -> Unit) =
    VerifyPaymentRequestFromConfig(model, param, response).run()
