/*
 * Posts a bin-info request through the shared PayU API executor and reports the outcome back on
 * the main dispatcher. A successful response is read as text and passed, with the request's
 * command, to the response handler. Client request errors and any other exception each go to their
 * own handler, and every handler receives the caller's callback.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.CardInformation
import com.payu.india.Model.PayUValidateGenerateRequestModel
import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class BinInfoRequest internal constructor(
    private val request: PayUValidateGenerateRequestModel,
    private val response: (arrayList: ArrayList<CardInformation>?, oneClickDeleteEndPoint: String?, message: String?) -> Unit
) {

    suspend fun invoke() {

        val apiExecutor = PayUWebService.payUAPIExecutor

        try {
            val requestBuilder = apiExecutor.getRequestBuilderForPostRequest(request)
            val client = apiExecutor.client
            // Forces the POST method on the builder regardless of how it was prepared.
            requestBuilder.method = HttpMethod.Post
            // The body is received as Any and then used as the raw response
            val rawResponse = HttpStatement(requestBuilder, client).receive<Any>() as HttpResponse
            // A null command is replaced so the handler always gets a non-null string.
            val command = request.command ?: ""
            // The body is read before switching to Main, so network I/O stays on the calling
            // dispatcher.
            val content = rawResponse.readText()
            withContext(Dispatchers.Main) {
                PayUWebService.handleBinInfoResponse(rawResponse, command, content, request, response)
            }
        } catch (exception: ClientRequestException) {
            // Splits the message on "Text: ", so "…Text: body" yields the prefix and the body as
            // two elements.
            val error = exception.message.split("Text: ").toTypedArray()
            withContext(Dispatchers.Main) {
                PayUWebService.handleBinInfoClientException(exception, error, request, response)
            }
        } catch (exception: Exception) {
            withContext(Dispatchers.Main) {
                PayUWebService.handleBinInfoException(exception, request, response)
            }
        }
    }
}

/**
 * Each call builds a new request object and suspends until it completes.
 */
internal suspend fun PayUWebService.runBinInfoRequest(
    request: PayUValidateGenerateRequestModel,
    response: (ArrayList<CardInformation>?, String?, String?) -> Unit
) = BinInfoRequest(request, response).invoke()
