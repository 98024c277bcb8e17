package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.ValidateOfferDetails

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.client.features.ClientRequestException
import io.ktor.http.HttpMethod

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@OptIn(DelicateCoroutinesApi::class)
internal class ValidateOfferDetailsCallback(private val response: (ValidateOfferDetails?, String?, String?)-> Unit) :
    (String?, String?, PayUValidateGenerateRequestModel?) -> Unit {

    /**
     * The first callback argument is always null. Success arrives third and errors second.
     */
    override fun invoke(s1: String?, s2: String? , model:  PayUValidateGenerateRequestModel?) {
        var responseObj: Any?
        if (model != null) {
            // Only status 0 sends a request. Any other status reports the model's error string and
            // post data without a network call.
            if (model.status == 0) {
                GlobalScope.launch {
                    try {
                        val executor = PayUWebService.payUAPIExecutor
                        val requestBuilder = executor.getRequestBuilderForPostRequest(model)
                        val client = executor.client
                        requestBuilder.method = HttpMethod.Post
                        // The statement is executed, its body received and the response completed
                        responseObj = HttpStatement(requestBuilder, client).receive<Any>()
                        val command: String = model.command ?: ""
                        val responseString = (responseObj as HttpResponse).readText()
                        // Network results are delivered on the main dispatcher, but the branches
                        // below call back at once on the caller's thread.
                        withContext(Dispatchers.Main) {
                            response(null, null, responseString)
                        }
                    } catch (e: ClientRequestException) {
                        // Keeps only the text after the last "Text: " in the message. If the
                        // marker is absent, the whole message is passed on unchanged.
                        val errorString =
                            e.message!!.split("Text: ").toTypedArray()
                        withContext(Dispatchers.Main) {
                            response(null, errorString[errorString.size - 1], null)
                        }
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {
                            response(null, e.message, null)
                        }
                    }
                }
            } else {
                response(null, model.errorString, model.postDataString)
            }
        } else {
            response(null, "Invalid Request", null)
        }
    }
}
