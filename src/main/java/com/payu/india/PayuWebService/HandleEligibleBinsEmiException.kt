/*
 * Passes any exception from the eligible-bins EMI request to responseValidator with a null body
 * and the exception message, then calls back with a null list.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.EligibleEmiBins
import com.payu.india.Model.PayUValidateGenerateRequestModel

suspend fun handleEligibleBinsEmiException(
    e: Exception,
    request: PayUValidateGenerateRequestModel,
    callback: (ArrayList<EligibleEmiBins>?, String?, String?) -> Unit,
) {
    var errorMsg = e.message
    val res = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        null,
        request.postDataString,
        errorMsg
    )
    callback(null, res.first, res.second)
}
