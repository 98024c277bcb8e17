/*
 * Reports a bin info request that failed with a general exception: only the exception message
 * reaches the shared validator, with no response body, and the callback gets a null card list.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.CardInformation
import com.payu.india.Model.PayUValidateGenerateRequestModel

suspend fun PayUWebService.handleBinInfoException(
    e: Exception,
    binInfoRequestModel: PayUValidateGenerateRequestModel,
    onBinInfoResponse: (ArrayList<CardInformation>?, String?, String?) -> Unit
) {
    val status = e.message

    val (statusValue, message) = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        null,
        binInfoRequestModel.postDataString,
        status
    )
    onBinInfoResponse(null, statusValue, message)
}
