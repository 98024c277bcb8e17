/*
 * Reports any other failure of the call. The validator receives no response body, only the
 * exception's message, and the callback gets a null card together with the validator's two
 * strings.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.CardInformation
import com.payu.india.Model.PayUValidateGenerateRequestModel

fun checkIsDomesticExceptionResponse(
    e: Exception,
    request: PayUValidateGenerateRequestModel,
    onResult: (response: CardInformation?, result: String?, responseType: String?) -> Unit
) {
    PayUWebService.responseValidator.validateResponse(
        "status", 0, "msg", null, request.postDataString, e.message
    ).also { responseValidator ->
        onResult(null, responseValidator.first, responseValidator.second)
    }
}
