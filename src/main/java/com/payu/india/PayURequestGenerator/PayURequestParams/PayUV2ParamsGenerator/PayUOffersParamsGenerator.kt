/*
 * Builds JSON bodies by hand for listing offers for an amount and user, and for validating one
 * offer against card, payment and user details.
 */
package com.payu.india.PayURequestGenerator.PayURequestParams.PayUV2ParamsGenerator

import com.payu.india.Model.PayURequest.PayUModelPaymentParam

internal class PayUOffersParamsGenerator {

    fun generateGetAllOfferDetailsParam(payuParams: PayUModelPaymentParam): String {
        // amount is an unquoted JSON number here, unlike the validate request below, where it is
        // quoted.
        return ("{\"amount\":" + payuParams.amount + ",\"userToken\":\"" + payuParams.userToken + "\"}")
    }

    fun generateValidateOfferDetailsParam(payuParams: PayUModelPaymentParam): String {
        // Only the first entry of offerKeys is sent. A null list yields ["null"], and an empty
        // list throws on get(0). cardTokenType is the only payment field left unquoted.
        return (("{\"amount\":\"" + payuParams.amount + "\",\"clientId\":\"" + payuParams.clientId + "\",\"offerKeys\":[\"" + payuParams.offerKeys?.get(0)
                + "\"],\"paymentDetail\":{\"cardNumber\":\"" + payuParams.cardDetail?.cardNumber + "\",\"cardHash\":\"" + payuParams.cardDetail?.cardHash + "\",\"cardMask\":\""
                + payuParams.cardDetail?.cardMask + "\",\"paymentCode\":\"" + payuParams.paymentCode + "\",\"category\":\"" + payuParams.category + "\",\"vpa\":\"" + payuParams.vpa
                + "\",\"cardTokenType\":" + payuParams.cardTokenType + "},\"userDetail\":{\"email\":\"" + payuParams.email + "\",\"phoneNo\":\"" + payuParams.phoneNumber
                ) + "\",\"userToken\":\"" + payuParams.userToken + "\"}}")
    }
}
