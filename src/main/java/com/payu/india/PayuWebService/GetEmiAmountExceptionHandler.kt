/*
 * Sends an exception to the callback with null as the data argument, filling the other two
 * arguments from the pair the shared response validator returns, with the exception message as the
 * error description.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuEmiAmountAccordingToInterest

class GetEmiAmountExceptionHandler(
    private val exception: Exception,
    private val request: PayUValidateGenerateRequestModel,
    private val responseHandler: (HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>?, String?, String?) -> Unit
) {
    fun process() {
        val errorDescription = exception.message
        // Null is passed as the response text because this handler holds only the exception; the
        // message itself may be null.
        val validationResult: Pair<String?, String> = PayUWebService.responseValidator.validateResponse(
            "status",
            0,
            "msg",
            null,
            request.postDataString,
            errorDescription
        )
        responseHandler(null, validationResult.first, validationResult.second)
    }
}
