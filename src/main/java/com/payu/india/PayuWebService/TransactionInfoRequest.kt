/*
 * Sends a transaction-info POST request through the shared PayU API executor and passes the
 * outcome to one of three handlers on the main dispatcher. On success the handler gets the
 * command, the body text and the response. A ClientRequestException goes to a client-error handler
 * with its message split apart. Any other Exception goes to a general handler.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.TransactionInfo

import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.runTransactionInfoRequest(
    request: PayUValidateGenerateRequestModel,
    response: (ArrayList<TransactionInfo>?, String?, String?) -> Unit,
) {
    try {
        val executor = PayUWebService.payUAPIExecutor
        val httpRequestBuilder = executor.getRequestBuilderForPostRequest(request)
        val httpClient = executor.client
        // The method is set to POST after the builder is obtained from the executor.
        httpRequestBuilder.method = HttpMethod.Post
        val httpStatement = HttpStatement(httpRequestBuilder, httpClient)
        // Body is received as Any (the response is completed afterwards) and then used as the HttpResponse
        val result = httpStatement.receive<Any>()
        // A null command becomes an empty string before it reaches the handler.
        val command = request.command ?: ""
        val resultText = (result as HttpResponse).readText()
        // The handler and the caller's callback run on the main dispatcher.
        withContext(Dispatchers.Main) {
            GetTransactionInfoResponseHandler(command, resultText, result, request, response)()
        }
    } catch (ex: ClientRequestException) {
        // Splitting on "Text: " separates the message into the text before and after that marker.
        val errorArray = ex.message.split("Text: ").toTypedArray()
        withContext(Dispatchers.Main) {
            GetTransactionInfoClientErrorHandler(ex, errorArray, request, response)()
        }
    } catch (ex: Exception) {
        withContext(Dispatchers.Main) {
            GetTransactionInfoExceptionHandler(ex, request, response)()
        }
    }
}
