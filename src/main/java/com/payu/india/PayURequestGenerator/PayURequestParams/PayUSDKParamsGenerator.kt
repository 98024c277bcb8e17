/*
 * Builds request bodies for SDK-level commands. All but one method append var fields as
 * name=value& pairs to the form prefix from PayUBasicParamsGenerator, so each of those results
 * ends with an ampersand. generateUpdateDeviceIdParam instead returns a JSON document built with
 * kotlinx.serialization and carries no form prefix.
 */
package com.payu.india.PayURequestGenerator.PayURequestParams

import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Payu.PayuConstants
import com.payu.india.Payu.PayuUtils
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.putJsonObject

class PayUSDKParamsGenerator {

    fun generateGetSDKConfigParams(payuParams: PayUModelPaymentParam, type: String?): String {
        return PayUBasicParamsGenerator().generateBasicParams(payuParams, type) + "var1=GET&"
    }

    fun generateGetTransactionInfoParams(payuParams: PayUModelPaymentParam, type: String?): String {
        var basicParams = PayUBasicParamsGenerator().generateBasicParams(payuParams, type)

        // startTime and endTime are written in their string form, so a missing bound is sent as
        // the text null.
        basicParams += "var1=${payuParams.startTime}&" +
                "var2=${payuParams.endTime}&"
        return basicParams
    }

    fun generateGetIbiboCodesParams(payuParams: PayUModelPaymentParam, type: String?): String {
        return PayUBasicParamsGenerator().generateBasicParams(payuParams, type) + "var1=default&"
    }

    fun generateGetCheckoutDetailsParams(payuParams: PayUModelPaymentParam, type: String?): String {
        var basicParams = PayUBasicParamsGenerator().generateBasicParams(payuParams, type)
        var checkoutDetailsRequestString = payuParams.var1

        // A var1 supplied by the caller is passed through unchanged. Only when it is null or empty
        // does PayuUtils build the checkout details string from the other payment fields.
        checkoutDetailsRequestString = if (checkoutDetailsRequestString.isNullOrEmpty()) {
            PayuUtils().getCheckoutDetailsRequestString(payuParams)
        } else {
            payuParams.var1 ?: ""

        }
        basicParams += "var1=$checkoutDetailsRequestString&"
        return basicParams
    }


    fun generateVASParam(payuParams: PayUModelPaymentParam, type: String?): String {
        return PayUBasicParamsGenerator().generateBasicParams(payuParams, type) + "var1=default&"
    }

    fun generateVerifyPaymentParam(payuParams: PayUModelPaymentParam, type: String?): String {
        return PayUBasicParamsGenerator().generateBasicParams(payuParams, type) + "var1=${payuParams.transactionID}&"
    }

    fun generateGetPaymentRelatedDetailsParam(payuParams: PayUModelPaymentParam, type: String?): String {
        var basicParams =
            PayUBasicParamsGenerator().generateBasicParams(payuParams, type) + "var1=${payuParams.userCredentials}&"

        // var2 is added whenever subventionEligibility is non-null, so an empty value is still
        // sent as var2=&.
        payuParams.subventionEligibility?.let {
            basicParams += "var2=${payuParams.subventionEligibility}&"
        }

        return basicParams
    }

    fun generateUpdateDeviceIdParam(payuParams: PayUModelPaymentParam): String {
        // Produces one JSON object holding mihpayid, a channel set to PayuConstants.SDK and a
        // nested device-info object with the GAID. The serializer handles quoting and escaping,
        // unlike the hand-built strings elsewhere.
        return Json.encodeToString(JsonObject.serializer(), buildJsonObject {
            put("mihpayid", JsonPrimitive(payuParams.payuId))
            put(PayuConstants.CHANNEL, JsonPrimitive(PayuConstants.SDK))

            putJsonObject(PayuConstants.DEVICE_INFO) {
                put(PayuConstants.GAID, JsonPrimitive(payuParams.gaID))
            }

        })
    }
}
