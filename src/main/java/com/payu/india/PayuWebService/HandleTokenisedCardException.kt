/*
 * Reports any exception to the callback with a null card list; only the exception message reaches
 * the validator, since it is given a null body.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayuConfig
import com.payu.india.Model.StoredCard

fun handleTokenisedCardException(
    e: Exception,
    config: PayuConfig,
    function: (ArrayList<StoredCard>?, String?, String?) -> Unit
) {
    val errorMessage = e.message
    val response = PayUWebService.responseValidator.validateResponse("status", 0, "msg", null, config.data, errorMessage)
    function(null, response.first, response.second)
}
