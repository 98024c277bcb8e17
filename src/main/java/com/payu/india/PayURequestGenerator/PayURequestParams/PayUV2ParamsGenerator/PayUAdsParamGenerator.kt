/*
 * Builds JSON bodies for ad requests by joining strings: fetching ads by merchant key and source,
 * posting an impression event, and linking a payuId to a request. Each value is placed inside
 * quotes as is, so a null field is sent as the string "null".
 */
package com.payu.india.PayURequestGenerator.PayURequestParams.PayUV2ParamsGenerator

import com.payu.india.Model.PayURequest.PayUModelPaymentParam

internal class PayUAdsParamGenerator {

    fun generateFetchAdsInformationParam(payuParams: PayUModelPaymentParam): String {
        // source is quoted, as in the update payload below.
        return "{\"merchantKey\":\"" + payuParams.key + "\",\"source\":\"" + payuParams.source + "\"}"
    }

    fun generatePostAdsImpressionParam(payuParams: PayUModelPaymentParam): String {
        return "{\"requestId\":\"" + payuParams.requestId + "\",\"event\":\"" + payuParams.event + "\"}"
    }

    fun generateUpdatePayuIdParam(payuParams: PayUModelPaymentParam): String {
        return "{\"payuId\":\"" + payuParams.payuId + "\",\"requestId\":\"" + payuParams.requestId + "\",\"source\":\"" + payuParams.source + "\"}"
    }
}
