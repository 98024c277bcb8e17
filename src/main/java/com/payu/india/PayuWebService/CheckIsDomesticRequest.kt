package com.payu.india.PayuWebService

import com.payu.india.Model.CardInformation
import com.payu.india.Model.PayUValidateGenerateRequestModel
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PayUWebService.runCheckIsDomesticRequest(request: PayUValidateGenerateRequestModel, response: (cardInfo: CardInformation?, stringResponse: String?, transactionResponseCode: String?) -> Unit) {
    with(payUAPIExecutor) {
        try {
            val requestBuilder = getRequestBuilderForPostRequest(request)
            val client = this.client
            requestBuilder.method = HttpMethod.Post
            // A failed cast throws ClassCastException, which falls through to the generic
            // Exception branch.
            val httpStatements = client.request<Any>(requestBuilder) as HttpResponse
            // A null command reaches the handlers as an empty string, not null.
            val transactionResponseCode = request.command ?: ""
            // The body is read before switching to the main dispatcher
            val responseText = httpStatements.readText()

            // Every handler, including both error branches, runs on the main dispatcher.
            withContext(Dispatchers.Main) {
                checkIsDomesticResponse(httpStatements, transactionResponseCode, responseText, request, response)
            }
        } catch (clientError: ClientRequestException) {
            // If the message lacks "Text: ", the array holds the whole message as its only
            // element.
            val errorMessage = clientError.message.split("Text: ").toTypedArray()
            withContext(Dispatchers.Main) { checkIsDomesticClientErrorResponse(clientError, errorMessage, request, response) }

        } catch (e: Exception) {
            withContext(Dispatchers.Main) { checkIsDomesticExceptionResponse(e, request, response) }
        }
    }
}
