/*
 * Turns a ktor client request error into the EMI bins callback's failure form: a null bin list
 * plus the status and message pair built by the shared response validator.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.EligibleEmiBins
import com.payu.india.Model.PayuConfig

import io.ktor.client.features.ClientRequestException

internal class EligibleBinsEmiClientErrorHandler (
    private val e: ClientRequestException,
    private val textArray: Array<String>,
    private val config: PayuConfig,
    private val callback: ((ArrayList<EligibleEmiBins>?, String?, String?) -> Unit),
) {

    fun handle() {
        val info = e.message
        // Drops the first and last characters of the last element, so "bad" in quotes becomes bad;
        // this needs a non-empty array whose last element has at least two characters.
        val responseJsonErrorMessage: String = textArray.last().subSequence(1, textArray.last().length - 1).toString()
        val returnData = PayUWebService.responseValidator.validateResponse("status", 0, "msg", responseJsonErrorMessage, config.data, info)
        callback( null, returnData.first, returnData.second )

    }
}
