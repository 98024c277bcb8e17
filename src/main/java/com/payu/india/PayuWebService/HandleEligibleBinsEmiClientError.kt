/*
 * Passes a Ktor client error for the eligible-bins EMI request through responseValidator, using
 * the last text line as the body, then calls back with no list.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.EligibleEmiBins
import com.payu.india.Model.PayUValidateGenerateRequestModel

import io.ktor.client.features.ClientRequestException

suspend fun handleEligibleBinsEmiClientError(
    e: ClientRequestException,
    textArray: Array<String>,
    request: PayUValidateGenerateRequestModel,
    callback: (ArrayList<EligibleEmiBins>?, String?, String?) -> Unit,
) {
    var errorMsg = e.message
    // Strips one character from each end, so "abc" in quotes becomes abc; an empty array or a last
    // element shorter than two characters throws.
    val errorResponse = textArray.last().subSequence(1, textArray.last().length-1).toString()
    val res = PayUWebService.responseValidator.validateResponse(
        "status",
        0,
        "msg",
        errorResponse,
        request.postDataString,
        errorMsg
    )
    callback(null, res.first, res.second)
}
