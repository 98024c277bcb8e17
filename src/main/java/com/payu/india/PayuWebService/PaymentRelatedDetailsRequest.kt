/*
 * Sends a POST request built from the request model through the shared API executor, then reports
 * the outcome through a single callback. invoke reads the response body as text, then switches to
 * the main dispatcher and hands off to a success, client-error or general-error handler.
 * runPaymentRelatedDetailsRequest builds the request object and awaits it inside coroutineScope.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuResponsePg
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class PaymentRelatedDetailsRequest(
    private val request: PayUValidateGenerateRequestModel,
    private val response: ((
        response: PayuResponsePg?,
        responseUrl: String?,
        errorMessage: String?
    ) -> Unit)
) {

    suspend operator fun invoke(scope: CoroutineScope) {

        // Launching the Ktor asynchronous request

        val apiExecutor = PayUWebService.payUAPIExecutor

        try {
            val httpRequestBuilder: HttpRequestBuilder =
                apiExecutor.getRequestBuilderForPostRequest(request)

            val client = apiExecutor.client

            // The method is set after the builder is obtained, so the request is always sent as
            // POST.
            httpRequestBuilder.method = HttpMethod.Post

            val responseVal = client.request<Any>(httpRequestBuilder) as HttpResponse

            // A null command becomes an empty string, so the handler always gets a non-null value.
            val command = request.command ?: ""
            val responseString = responseVal.readText()
            // All three handlers run on Main, so the callback is invoked on the main thread.
            withContext(Dispatchers.Main) {
                handlePaymentRelatedDetailsResponse(
                    responseVal,
                    command,
                    responseString,
                    request,
                    response
                )
            }
        } catch (e: ClientRequestException) {
            // Splits on the literal "Text: ", so a message like "...Text: body" yields two parts
            // with the server text last. A message without that marker yields a one-element array.
            val result = e.message.split("Text: ").toTypedArray()

            withContext(Dispatchers.Main) {
                handlePaymentRelatedDetailsClientError(
                    e,
                    result,
                    request,
                    response
                )
            }
        } catch (e: Exception) {
            // Every other failure lands here, including a failed body read or a failed cast to
            // HttpResponse.
            withContext(Dispatchers.Main) {
                handlePaymentRelatedDetailsError(
                    e,
                    request,
                    response
                )
            }
        }
    }
}

internal suspend fun runPaymentRelatedDetailsRequest(request: PayUValidateGenerateRequestModel, response: (PayuResponsePg?, String?, String?) -> Unit) =
    coroutineScope { PaymentRelatedDetailsRequest(request, response).invoke(this) }
