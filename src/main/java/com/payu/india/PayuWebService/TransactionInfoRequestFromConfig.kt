/*
 * Posts a request built from the request model through the shared executor's client, reads the
 * response body as text, and passes it with the command name to a success handler on the main
 * dispatcher. A client error has its message split on "Text: " before going to a client-error
 * handler. Any other exception goes to a general handler. The caller's callback is passed to each
 * of these handlers.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.TransactionInfo

import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post
import io.ktor.client.statement.readText
import io.ktor.client.statement.HttpResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runTransactionInfoRequestFromConfig(payURequestModel: PayUValidateGenerateRequestModel,
                                          param: PayuConfig,
                                          response: (ArrayList<TransactionInfo>?, String?, String?) -> Unit
) {
    val payUAPIExecutor = PayUWebService.payUAPIExecutor
    try{
        val requestBuilder: HttpRequestBuilder = payUAPIExecutor.getRequestBuilderForPostRequest(payURequestModel)
        val client = payUAPIExecutor.client
        val result = client.post<Any>(requestBuilder)
        // The let returns the command unchanged, so only a null command becomes an empty string.
        val commandType = payURequestModel.command.let {
            it
        } ?: ""
        // If the post result is not an HttpResponse, this cast throws and the general exception
        // branch handles it.
        val httpResponse: HttpResponse = result as HttpResponse
        val responseText = httpResponse.readText()


        // Dispatchers.Main for Android
        withContext(Dispatchers.Main) {
            transactionInfoSuccess(httpResponse,commandType,responseText, param, response)
        }
    } catch (e:ClientRequestException){
        val statusCode = e.message
        // A message such as "...Text: body" splits into two parts, and a message without the
        // marker yields a one-element array.
        val ss = statusCode.split("Text: ").toTypedArray()
        // Dispatchers.Main for Android
        withContext(Dispatchers.Main) {
            transactionInfoClientError(e, ss, param, response)
        }
    }catch (e: Exception){
        // Dispatchers.Main for Android
        withContext(Dispatchers.Main) {
            transactionInfoException(e, param, response)
        }
    }
}
