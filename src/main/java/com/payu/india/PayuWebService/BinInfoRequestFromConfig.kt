/*
 * Sends a BIN-info POST built from the request model through the shared web-service executor's
 * client, then passes the outcome to one of three handlers on the main dispatcher: the normal
 * response handler, a client-error handler, or a generic exception handler. Each handler gets the
 * config and the caller's callback.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.CardInformation
import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig

import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class BinInfoRequestFromConfig(
    private val payURequestModel: PayUValidateGenerateRequestModel,
    private val param: PayuConfig,
    private val response: (
        arrayList: ArrayList<CardInformation>?,
        response: String?,
        commandType: String?
    ) -> Unit
) {
    suspend fun run() {
        PayUWebService.payUAPIExecutor.apply {
            try {
                with(getRequestBuilderForPostRequest(payURequestModel)) {
                    val httpResponse = client.post<Any>(builder = this) as HttpResponse
                    val command = payURequestModel.command ?: ""
                    // Reads the body before switching to the main dispatcher, so the handler gets
                    // plain text and does no reading there.
                    val responseBody = httpResponse.readText()
                    withContext(Dispatchers.Main) {
                        BinInfoResponseHandler(httpResponse, command, responseBody, param, response)()
                    }
                }
            } catch (e: ClientRequestException) {
                withContext(Dispatchers.Main) {
                    // The server's response text follows "Text: " in the exception message
                    BinInfoClientErrorHandler(e, e.message.split("Text: ").toTypedArray(), param, response)()
                }
            } catch (e: Exception) {
                // This also catches any non-client exception thrown by the response handler
                // itself, because that call runs inside the try.
                withContext(Dispatchers.Main) {
                    BinInfoExceptionHandler(e, param, response)()
                }
            }
        }
    }
}

internal suspend fun PayUWebService.runBinInfoRequestFromConfig(
    payURequestModel: PayUValidateGenerateRequestModel,
    param: PayuConfig,
    response: (ArrayList<CardInformation>?, String?, String?) -> Unit
) = BinInfoRequestFromConfig(payURequestModel, param, response).run()
