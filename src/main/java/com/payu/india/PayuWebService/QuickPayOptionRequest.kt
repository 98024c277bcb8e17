package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuResponsePg

import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Function object that takes a hash-validation result (error, post data, model) and fetches
 * quick-pay options, reporting every outcome through callback as response, failure message and
 * post data.
 */
class QuickPayOptionRequest(private val callback: (responsePayU: PayuResponsePg?, failureMessage: String?, postData: String?) -> Unit) :
    (String?, String?, PayUValidateGenerateRequestModel?) -> Unit {
    override fun invoke(
        error: String?,
        postData: String?,
        validateGenerateRequestModel: PayUValidateGenerateRequestModel?
    ) {
        // A null model gives an immediate "Invalid Request" failure with no post data, and no
        // network call is made.
        if (validateGenerateRequestModel != null) {
            // Only status 0 goes on to the network; any other status passes the model's own error
            // string and post data straight to the callback.
            if (validateGenerateRequestModel.status == 0) {

                // The request runs in a coroutine, so invoke returns before it finishes and the
                // callback arrives later.
                GlobalScope.launch {

                    val payUApiExecutor = PayUWebService.payUAPIExecutor

                    try {
                        val requestBuilder = payUApiExecutor.getRequestBuilderForPostRequest(validateGenerateRequestModel)
                        val client = payUApiExecutor.client
                        // The method is set to POST here, whatever the builder already held.
                        requestBuilder.method = HttpMethod.Post
                        // Executes the statement, receives the body and completes the response
                        val received = HttpStatement(requestBuilder, client).receive<Any>()
                        // A null command is passed on as an empty string.
                        val command = validateGenerateRequestModel.command ?: ""
                        // If the received object is not an HttpResponse, this cast throws and the
                        // general Exception branch reports it.
                        val response = received as HttpResponse
                        val responseText = response.readText()
                        // Each handler runs on the Main dispatcher, so the callback is always
                        // invoked there.
                        withContext(Dispatchers.Main) {
                            FetchQuickPayResponseHandler(
                                response,
                                command,
                                responseText,
                                validateGenerateRequestModel,
                                callback
                            ).invoke()
                        }
                    } catch (e: ClientRequestException) {
                        // Splitting on "Text: " separates the description from the server's body
                        // text, so "X. Text: Y" gives ["X. ", "Y"]; without the marker the array
                        // holds the whole message as its only element.
                        val message = e.message.split("Text: ").toTypedArray()
                        withContext(Dispatchers.Main) {
                            FetchQuickPayClientErrorHandler(
                                e,
                                message,
                                validateGenerateRequestModel,
                                callback
                            ).invoke()
                        }
                    } catch (e: Exception) {
                        // This branch must stay after the ClientRequestException one, since that
                        // exception is also an Exception and would otherwise be caught here.
                        withContext(Dispatchers.Main) {
                            FetchQuickPayExceptionHandler(
                                e,
                                validateGenerateRequestModel,
                                callback
                            ).invoke()
                        }
                    }
                }
            } else {
                callback(null, validateGenerateRequestModel.errorString, validateGenerateRequestModel.postDataString)
            }
        } else {
            callback(null, "Invalid Request", null)
        }
    }


}

/**
 * Runs fetch_quick_pay_option once the hash step has put the date and Authorization headers on
 * the model.
 */
internal fun runQuickPayOption(
    model: PayUValidateGenerateRequestModel,
    callback: (PayuResponsePg?, String?, String?) -> Unit
) = QuickPayOptionRequest(callback)(model.errorString, model.postDataString, model)
