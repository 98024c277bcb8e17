/*
 * Sends a global vault OTP verification POST through the shared executor's client, then passes the
 * result on the main dispatcher to the response handler, or to the client-error handler for
 * ClientRequestException, or to the general exception handler for any other failure.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PostDataPg
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runGlobalVaultVerifyOtpRequest(
    request: PayUValidateGenerateRequestModel,
    response: (PostDataPg?, String?, String?) -> Unit
) {
    try {
        val builder= PayUWebService.payUAPIExecutor.getRequestBuilderForPostRequest(request)
        val client= PayUWebService.payUAPIExecutor.client

        val call: HttpResponse = client.post<Any>(builder) as HttpResponse

        var command = request.command ?: ""
        // The body is read here, in the caller's context, before switching to Main.
        val data =  call.readText()
        withContext(Dispatchers.Main) {
            GlobalVaultVerifyOtpResponseHandler(call,command,data,request,response).invoke()
        }
    } catch (e: ClientRequestException) {
        // A message like "...Text: body" splits into two parts, the second holding the text after
        // the marker.
        val errorMessage = e.message.split("Text: ").toTypedArray()
        withContext(Dispatchers.Main) {
            GlobalVaultVerifyOtpClientErrorHandler(e,errorMessage,request,response).invoke()
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            GlobalVaultVerifyOtpExceptionHandler(e,request,response).invoke()
        }
    }
}
