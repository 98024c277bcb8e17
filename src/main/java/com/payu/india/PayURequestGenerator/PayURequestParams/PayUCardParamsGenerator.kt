/*
 * Builds form-encoded request bodies for card-related commands. Each method starts from the
 * PayUBasicParamsGenerator prefix (device data, key, hash, command) and appends var1, var2 and so
 * on as name=value& pairs, so every result ends with an ampersand. Kotlin string templates write a
 * null field as the text null, so fields go out that way unless a method checks them first.
 */
package com.payu.india.PayURequestGenerator.PayURequestParams

import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Payu.PayuUtils

class PayUCardParamsGenerator {

    fun generateBinInfoParam(payuParams: PayUModelPaymentParam, type: String?): String {
        val basicParams = PayUBasicParamsGenerator().generateBasicParams(payuParams, type)
        val cardNumber = payuParams.cardDetail?.cardNumber

        // With no card number, var1=3 is sent alone. Otherwise var1=1 is sent with the full number
        // in var2, and var5=1 comes first when isSIInfo is true.
        return if (PayuUtils().isCardNumberNullOrEmpty(payuParams)) {

            basicParams + "var1=3&"

        } else if (payuParams.isSIInfo == true) {

            basicParams + "var5=1&" + "var1=1&" + "var2=$cardNumber&"

        } else {

            basicParams + "var1=1&" + "var2=$cardNumber&"

        }
    }

    fun generateEligibleBinsForEMIParam(payuParams: PayUModelPaymentParam, type: String?): String {
        var basicParams = PayUBasicParamsGenerator().generateBasicParams(payuParams, type)
        val cardNumber = payuParams.cardDetail?.cardNumber

        // A null number, or one shorter than six characters, falls back to var1=default. For
        // example, 1234567890 sends var1=Bin&var2=123456&, and var3 carries issuingBank only when
        // it is non-empty.
        basicParams += if (cardNumber == null || cardNumber.length < 6) {
            "var1=default&"
        } else {

            "var1=Bin&" + "var2=${cardNumber.substring(0, 6)}&" +

            if (payuParams.cardDetail?.issuingBank.isNullOrEmpty().not()) {
                "var3=${payuParams.cardDetail?.issuingBank}&"
            } else {
                ""
            }
        }
        return basicParams
    }

    fun generateEMIAccordingToInterestParams(payuParams: PayUModelPaymentParam, type: String?): String {
        return PayUBasicParamsGenerator().generateBasicParams(payuParams, type) + "var1=" + payuParams.amount + "&"
    }

    fun generateCheckIsDomesticParams(payuParams: PayUModelPaymentParam, type: String?): String {
        val basicParams = PayUBasicParamsGenerator().generateBasicParams(payuParams, type)

        // The full card number goes into var1 as is, so a missing cardDetail or number sends
        // var1=null.
        return basicParams + "var1=${payuParams.cardDetail?.cardNumber}&"
    }

    fun generateDeleteTokenisedCardparams(payuParams: PayUModelPaymentParam, type: String?): String {
        var basicParams = PayUBasicParamsGenerator().generateBasicParams(payuParams, type)

        basicParams += "var1=${payuParams.userCredentials}&" +
                "var2=${payuParams.cardDetail?.cardToken}&"

        // var3 and var4 are added only for non-empty tokens, so a null or empty token leaves its
        // key out entirely.
        if (payuParams.networkToken?.isNotEmpty() == true) {
            basicParams += "var3=${payuParams.networkToken}&"
        }

        if (payuParams.issuerToken?.isNotEmpty() == true) {
            basicParams += "var4=${payuParams.issuerToken}&"
        }

        return basicParams
    }

    fun generateCheckBalanceParams(payuParams: PayUModelPaymentParam, type: String?): String {
        // var1 holds a one-field JSON object with sodexoSourceId, placed into the form body as is.
        return PayUBasicParamsGenerator().generateBasicParams(payuParams, type) +
                "var1={\"sodexoSourceId\":\"" + payuParams.sodexoSourceId + "\"}&"
    }

    fun generateGetPaymentDetailsParams(payuParams: PayUModelPaymentParam, type: String?): String {
        var basicParams = PayUBasicParamsGenerator().generateBasicParams(payuParams, type)

        basicParams += "var1=${payuParams.userCredentials}&" +
                "var2=${payuParams.cardDetail?.cardToken}&" +
                "var3=${payuParams.amount}&"

        val currency = payuParams.currency

        // var4 is added only when currency is neither null nor empty, while var3 always carries
        // amount, even when it is null.
        currency?.let {
            if (currency.isNotEmpty()) {
                basicParams += "var4=${payuParams.currency}&"
            }
        }

        return basicParams
    }

    fun generateGetTokenisedCardParam(payuParams: PayUModelPaymentParam, type: String?): String {
        return PayUBasicParamsGenerator().generateBasicParams(payuParams, type) + "var1=${payuParams.userCredentials}&"
    }
}
