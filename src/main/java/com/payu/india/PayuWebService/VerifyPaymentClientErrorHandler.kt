/*
 * Turns a ktor ClientRequestException into a status and message from the shared response validator
 * and passes them to the callback with a null transaction list.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.TransactionDetails

import io.ktor.client.features.ClientRequestException

class VerifyPaymentClientErrorHandler(
    private val e: ClientRequestException,
    private val textArray: Array<String>,
    private val config: PayuConfig,
    private val callback: (ArrayList<TransactionDetails>?, String?, String?) -> Unit
) {

    fun handle() {
        val errorResponse = e.message

        // Last segment without its first and last character
        val responseValue =
            textArray.last().substring(1, textArray.last().length - 1)

        // textArray must be non-empty, and its last element must have two or more characters, or
        // the trimming above throws.
        val (status, message) = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            responseValue,
            config.data,
            errorResponse
        )
        callback(null, status, message)
    }

}
