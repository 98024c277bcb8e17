/*
 * Posts a request for EMI-eligible card bins through the shared PayU API executor, reads the reply
 * body as text and passes the outcome to one of three handlers: success, HTTP client error or any
 * other failure. The network call and the body read run in the caller's context, and only the
 * handler calls switch to the main dispatcher.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.EligibleEmiBins
import com.payu.india.Model.PayUValidateGenerateRequestModel
import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runEligibleBinsForEMIRequest(
    request: PayUValidateGenerateRequestModel,
    response: (arrayList: ArrayList<EligibleEmiBins>?, error: String?, payUResponse: String?) -> Unit
) {
    val executor = PayUWebService.payUAPIExecutor
    try {
        val requestBuilder = executor.getRequestBuilderForPostRequest(request)
        val client = executor.client
        // The method is set to POST unconditionally after the builder is obtained.
        requestBuilder.method = HttpMethod.Post
        // The statement is received as Any and then treated as the HTTP response
        val httpResponse = HttpStatement(requestBuilder, client).receive<Any>() as HttpResponse
        val command = request.command ?: ""

        val responseAsJson = httpResponse.readText()
        withContext(Dispatchers.Main) {
            handleEligibleBinsEmiResponse(
                httpResponse, command, responseAsJson,
                request, response
            )
        }
    } catch (httpException: ClientRequestException) {
        // Splitting on "Text: " separates the exception's description from the response text that
        // follows it, so the handler receives both parts.
        val info = httpException.message.split("Text: ").toTypedArray()
        withContext(Dispatchers.Main) {
            handleEligibleBinsEmiClientError(httpException, info, request, response)
        }
    } catch (exception: Exception) {
        // This also catches a failed cast of the statement result to HttpResponse.
        withContext(Dispatchers.Main) {
            handleEligibleBinsEmiException(exception, request, response)
        }
    }
}
