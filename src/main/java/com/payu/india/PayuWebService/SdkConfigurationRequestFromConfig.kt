/*
 * Extension on PayUWebService that posts an SDK configuration request using payUAPIExecutor's
 * builder and client, reads the body as text, then hands the outcome to one of three handler
 * objects. Each handler is built and invoked on Dispatchers.Main.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUStatusResponse
import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig
import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Posts the request and reports the outcome to the callback on the main thread.
internal suspend fun PayUWebService.runSDKConfigurationRequestFromConfig(
    payURequestModel: PayUValidateGenerateRequestModel,
    param: PayuConfig,
    response: (PayUStatusResponse?, String?, String?) -> Unit
) {
    try {
        val builder =
            payUAPIExecutor.getRequestBuilderForPostRequest(payURequestModel)
        val client = payUAPIExecutor.client
        // Forces POST on the builder, whatever method it came back with.
        builder.method = HttpMethod.Post
        val httpResponse = HttpStatement(builder, client).receive<Any>() as HttpResponse
        // A null command is passed on as an empty string.
        val command = payURequestModel.command ?: ""
        val responseString: String = httpResponse.readText()
        withContext(Dispatchers.Main) {
            SdkConfigurationSuccessHandler(
                httpResponse,
                command,
                responseString,
                param,
                response
            )()
        }
    } catch (e: ClientRequestException) {
        // Splits Ktor's error message at "Text: ", so the response body text reaches the handler
        // as a later element.
        val split = e.message.split("Text: ").toTypedArray()
        withContext(Dispatchers.Main) {
            SdkConfigurationClientErrorHandler(e, split, param, response)()
        }
    } catch (e: Exception) {
        // This also catches exceptions thrown by the success handler, since it runs inside the
        // try.
        withContext(Dispatchers.Main) {
            SdkConfigurationExceptionHandler(e, param, response)()
        }
    }
}
