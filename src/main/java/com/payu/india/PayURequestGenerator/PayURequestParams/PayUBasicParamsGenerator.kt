/*
 * Builds the common prefix of a form-encoded request body: device data, then key, hash and, only
 * when a type is given, command, each pair ending in an ampersand so callers can append more
 * fields.
 */
package com.payu.india.PayURequestGenerator.PayURequestParams

import com.payu.india.DeviceId
import com.payu.india.Model.PayURequest.PayUModelPaymentParam

class PayUBasicParamsGenerator {

    fun generateBasicParams(payuParams: PayUModelPaymentParam, type: String?): String {
        var params = DeviceId().getPostDataWithUdidAndImeiNumber()

        params += "key=" + payuParams.key + "&"

        params += "hash=" + payuParams.hash + "&"

        type?.let {
            params += "command=$type&"
        }
        return params
    }
}
