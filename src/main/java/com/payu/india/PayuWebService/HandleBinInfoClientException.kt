/*
 * Reports a bin info request that failed on the client side: the exception message and a trimmed
 * error text go through the shared response validator, and the callback gets a null card list.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.CardInformation
import com.payu.india.Model.PayUValidateGenerateRequestModel

import io.ktor.client.features.ClientRequestException

suspend fun PayUWebService.handleBinInfoClientException(
    e: ClientRequestException,
    textArray: Array<String>,
    binInfoRequestModel: PayUValidateGenerateRequestModel,
    onBinInfoResponse: (ArrayList<CardInformation>?, String?, String?) -> Unit
) {
    val status = e.message
    // Drop the first and last character of the last text segment
    val errorMessage = textArray.last()
        .subSequence(1, textArray.last().length - 1)
        .toString()

    val (statusValue, message) = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        errorMessage,
        binInfoRequestModel.postDataString,
        status
    )
    onBinInfoResponse(null, statusValue, message)
}
