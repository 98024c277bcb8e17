/*
 * Sends an offer details POST built from a validated request model and routes each outcome to
 * response, either directly or through a handler. invoke checks the model first: a null model or a
 * nonzero status answers at once on the caller's thread. Otherwise a coroutine sends the request
 * through the shared API executor. A success, a client error or any other exception each goes to
 * its own handler on the main dispatcher. runOfferDetailsRequest passes the model's own error and
 * post data strings as the first two arguments.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.FetchofferDetails
import com.payu.india.Model.PayUValidateGenerateRequestModel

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
 * Acts as the callback for an (error, postData, model) result and forwards the outcome to
 * response as offer details, error text and post data.
 */
internal class OfferDetailsRequest (val response: (fetchofferDetails: FetchofferDetails?, error: String?, postData: String?) -> Unit) : (String?, String?, PayUValidateGenerateRequestModel?) -> Unit {

    override fun invoke(error: String?, postData: String?, payUValidateGenerateRequestModel: PayUValidateGenerateRequestModel?) {
        if (payUValidateGenerateRequestModel != null) {
            // Only status 0 leads to a network call; any other value is reported back with the
            // model's errorString and postDataString.
            if (payUValidateGenerateRequestModel.status == 0) {
                // GlobalScope is not tied to any caller's lifecycle, so invoke returns before the
                // request completes.
                GlobalScope.launch {
                    try {
                        val apiExecutor = PayUWebService.payUAPIExecutor
                        val builder = apiExecutor.getRequestBuilderForPostRequest(payUValidateGenerateRequestModel)
                        var client = apiExecutor.client
                        // The method is set after the executor supplies the builder, so POST
                        // replaces whatever method the builder had.
                        builder.method = HttpMethod.Post
                        val statement: HttpStatement = HttpStatement(builder, client)
                        var processKey: String = ""
                        val data: HttpResponse = statement.execute()
                        // Uses the model's command; processKey stays
                        // empty when it is null.
                        if (payUValidateGenerateRequestModel.command != null)
                            processKey = payUValidateGenerateRequestModel.command!!

                        // The body is read before switching to Main, so the handler gets text that
                        // is already read.
                        val body = data.readText()
                        withContext(Dispatchers.Main) {
                            FetchOfferDetailsResponseHandler(
                                data,
                                processKey,
                                body,
                                payUValidateGenerateRequestModel,
                                response
                            ).handle()
                        }
                    } catch (exception: ClientRequestException) {
                        // Splitting on "Text: " gives the parts before and after that marker; a
                        // message without it yields a one-element array holding the whole message.
                        val ex: Array<String> =
                            exception.message.split("Text: ").toTypedArray()
                        withContext(Dispatchers.Main) {
                            FetchOfferDetailsClientErrorHandler(exception, ex, payUValidateGenerateRequestModel, response).handle()
                        }

                    } catch (exception: Exception) {
                        // Any other exception, including one thrown while reading the body, goes
                        // to the generic handler.
                        withContext(Dispatchers.Main) {
                            FetchOfferDetailsExceptionHandler(exception, payUValidateGenerateRequestModel, response).handle()
                        }
                    }
                }
            } else {
                response(null, payUValidateGenerateRequestModel.errorString, payUValidateGenerateRequestModel.postDataString)
            }
        } else {
            // A null model skips the request and reports "Invalid Request" with null post data.
            response(null, "Invalid Request", null)
        }
    }

}

/**
 * Runs get_all_offer_details once the hash step has put the date and Authorization headers on
 * the model.
 */
internal fun runOfferDetailsRequest(
    model: PayUValidateGenerateRequestModel,
    response: (FetchofferDetails?, String?, String?) -> Unit
) = OfferDetailsRequest(response)(model.errorString, model.postDataString, model)
