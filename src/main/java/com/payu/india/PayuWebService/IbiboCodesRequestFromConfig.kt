/*
 * Sends the request model as an HTTP POST through the shared web-service executor, then hands the
 * result to onResponse on the main dispatcher. A success goes to a success handler with the
 * response, command and body text. A client-error response goes to its own handler with the split
 * message, and any other exception goes to a general handler.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponsePg
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runIbiboCodesRequestFromConfig(
    payURequestModel: PayUValidateGenerateRequestModel,
    param: PayuConfig,
    onResponse: (PayuResponsePg?, String?, String?) -> Unit
) {
    try {
        val executor = PayUWebService.payUAPIExecutor
        val request = executor.getRequestBuilderForPostRequest(payURequestModel)
        val response: HttpResponse = executor.client.post<Any>(request) as HttpResponse

        // A null command is passed on as an empty string.
        val command: String = payURequestModel.command ?: ""
        // The body is read before switching to Main, so this read runs on the caller's dispatcher.
        val responseString: String = response.readText()

        withContext(Dispatchers.Main) {
            IbiboCodesSuccessHandler(
                response,
                command,
                responseString,
                param,
                onResponse
            )()
        }
    } catch (exception: ClientRequestException) {
        // A message like "A Text: B" becomes two elements; without the marker the array holds the
        // whole message alone.
        val errorMessage =
            exception.message.split("Text: ").toTypedArray()

        withContext(Dispatchers.Main) {
            IbiboCodesClientErrorHandler(
                exception, errorMessage, param, onResponse
            )()
        }
    } catch (exception: Exception) {
        // Every other Exception ends here, since the narrower ClientRequestException catch is
        // checked first.
        withContext(Dispatchers.Main) {
            IbiboCodesExceptionHandler(
                exception, payURequestModel, onResponse
            ).handle()
        }
    }
}
