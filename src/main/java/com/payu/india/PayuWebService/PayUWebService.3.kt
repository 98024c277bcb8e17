package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.TransactionDetails

import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PayUWebService {

    fun getVerifyPaymentRequest(
        request: PayUValidateGenerateRequestModel,
        response: (
            transactionDetails: ArrayList<TransactionDetails>?,
            errorMessage: String?,
            errorCode: String?
        ) -> Unit
    ) {
        // Network work runs on IO. Every outcome reaches the callback through a switch to Main.
        CoroutineScope(Dispatchers.IO).launch {
            try {

                val requestBuilder: HttpRequestBuilder =
                    payUAPIExecutor.getRequestBuilderForPostRequest(request)
                val client = payUAPIExecutor.getClient()
                requestBuilder.method = HttpMethod.Post
                val httpStatement: HttpStatement = HttpStatement(requestBuilder, client)
                // The statement is received as Any and then used as the HTTP response
                val httpResponse: HttpResponse = httpStatement.receive<Any>() as HttpResponse

                // A null command is passed on as an empty string.
                val command = request.command ?: ""
                // The body is read here on the IO dispatcher, so the Main-thread handler gets
                // plain text.
                val textResponse: String = httpResponse.readText()
                withContext(Dispatchers.Main) {
                    postRequestSuccess(
                        httpResponse,
                        command,
                        textResponse,
                        request,
                        response
                    )
                }


            } catch (error: ClientRequestException) {

                // The message is split at "Text: " so the part after it can be handed on. If the
                // marker is absent, the array holds only the whole message.
                val content: Array<String> =
                    error.message.split("Text: ").toTypedArray()

                withContext(Dispatchers.Main) {
                    postRequestClientError(error, content, request, response)
                }
            } catch (error: Exception) {
                withContext(Dispatchers.Main) {
                    postRequestFailure(error, request, response)
                }
            }
        }
    }
}
