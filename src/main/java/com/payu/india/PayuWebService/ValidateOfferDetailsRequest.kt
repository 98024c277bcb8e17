/*
 * Sends a validate-offer request model as an asynchronous POST and reports the outcome through one
 * callback taking details, error text and post data. A model with status 0 goes out in a
 * GlobalScope coroutine. Each outcome (success, client error or other exception) goes to a
 * handleValidateOffer* handler on the main dispatcher. A nonzero status or a null model calls the
 * callback at once with no details.
 */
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

/**
 * GlobalScope is a delicate coroutine API, so this opt-in is required for the launch below.
 */
@OptIn(DelicateCoroutinesApi::class)
internal class ValidateOfferDetailsRequest(private val response: (ValidateOfferDetails?, String?, String?)-> Unit) :
    (String?, String?, PayUValidateGenerateRequestModel?) -> Unit {

    /**
     * Sends the signed request; the answer is parsed into ValidateOfferDetails by the
     * handleValidateOffer* handlers.
     */
    override fun invoke(error: String?, postData: String? , model:  PayUValidateGenerateRequestModel?) {
        // It is declared outside the coroutine and assigned inside it, so the compiler cannot
        // smart-cast it, hence the explicit HttpResponse casts further down.
        var responseObj: Any?
        if (model != null) {
            if (model.status == 0) {
                // invoke returns at once; the callback is called later, from inside this
                // coroutine.
                GlobalScope.launch {
                    try {
                        val executor = PayUWebService.payUAPIExecutor
                        val requestBuilder = executor.getRequestBuilderForPostRequest(model)
                        val client = executor.client
                        requestBuilder.method = HttpMethod.Post
                        // The statement is executed, its body received and the response completed
                        responseObj = HttpStatement(requestBuilder, client).receive<Any>()
                        val command: String = model.command ?: ""
                        // If the received result is not an HttpResponse, this cast throws and the
                        // generic Exception branch handles it.
                        val responseString = (responseObj as HttpResponse).readText()
                        // The body is already read off the main dispatcher; only the handler and
                        // callback run here.
                        withContext(Dispatchers.Main) {
                            handleValidateOfferResponse(responseObj as HttpResponse, command, responseString, model, response)
                        }
                    } catch (e: ClientRequestException) {
                        // The answer's body follows the last "Text: " in the message.
                        val errorString =
                            e.message.split("Text: ").toTypedArray()
                        withContext(Dispatchers.Main) {
                            handleValidateOfferClientError(e, errorString, model, response)
                        }
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {
                            handleValidateOfferException(e, model, response)
                        }
                    }
                }
            } else {
                // A nonzero status skips the network call, and the model's own error text and post
                // data are returned synchronously.
                response(null, model.errorString, model.postDataString)
            }
        } else {
            // A null model gets this fixed error and no post data.
            response(null, "Invalid Request", null)
        }
    }
}

/**
 * Runs validate_offer_details once the hash step has put the date and Authorization headers on
 * the model.
 */
internal fun runValidateRequest(
    model: PayUValidateGenerateRequestModel,
    response: (ValidateOfferDetails?, String?, String?) -> Unit
) = ValidateOfferDetailsRequest(response)(model.errorString, model.postDataString, model)
