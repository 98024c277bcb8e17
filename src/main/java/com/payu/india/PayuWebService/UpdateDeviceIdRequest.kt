/*
 * Sends a device-id update as a POST via the shared PayUWebService executor and passes the
 * response, command and body text to UpdateDeviceIdResponseHandler on the main dispatcher;
 * exceptions are caught here, not thrown to callers.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runUpdateDeviceIdRequest(request: PayUValidateGenerateRequestModel) {
    try {
        val result = PayUWebService.payUAPIExecutor.run {
            val requestBuilder = getRequestBuilderForPostRequest(request)
            client.request<Any>(requestBuilder.apply { method = HttpMethod.Post })
        }

        // A null command is passed on as an empty string.
        val command = request.command ?: ""

        (result as HttpResponse).let {
            // The body is read on the caller's dispatcher, before switching to Main.
            val responseText = it.readText()
            withContext(Dispatchers.Main) {
                UpdateDeviceIdResponseHandler(it, command, responseText).run()
            }
        }
    } catch (e: ClientRequestException) {
        // The exception message ends with: Text: "<response body>"
        val errorList = e.message.split("Text: ").toTypedArray()
        withContext(Dispatchers.Main) {
            e.message

            // Strip the surrounding quotes from the response body
            errorList.last().run {
                // For a last piece of "err" (five characters) this keeps indices 1 to 3, giving
                // err.
                subSequence(1, this.length - 1).toString()
            }

        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            e.message
        }
    }
}
