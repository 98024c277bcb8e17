/*
 * Checks the fields needed by each card-related request and returns all problems as one combined
 * string. Every method starts with the basic hash, key and environment checks from
 * PayURequestValidation. It then appends the result of each PayuUtils helper in order. No method
 * stops at the first problem, so all messages for a request come back together. Nothing is shared
 * between calls: a new PayuUtils and PayURequestValidation are created each time.
 */
package com.payu.india.PayURequestGenerator.PayUValidations

import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Payu.PayuUtils

class PayUCardValidation{

    fun validateGetBinInfo(param: PayUModelPaymentParam): String{
        var validationErrors = PayURequestValidation().payuBasicValidation(param)

        // The card number is optional for bin info. The domestic-card check is added only when a
        // card number is present, while validateCheckIsDomestic always runs it.
        if(!PayuUtils().isCardNumberNullOrEmpty(param)){
            validationErrors  += PayuUtils().validateCardNumberForCheckIsDomestic(param.cardDetail?.cardNumber)
        }
        return validationErrors
    }

    fun validateGetEligibleBinsForEMI(param: PayUModelPaymentParam): String{
        var validationErrors = PayURequestValidation().payuBasicValidation(param)

        // This runs even when cardDetail is null, because the safe call then passes null to the
        // helper.
        validationErrors += PayuUtils().validateCardNumberString(param.cardDetail?.cardNumber)

        return validationErrors
    }

    fun validateGetEmiAmountAccordingToInterest(param: PayUModelPaymentParam): String{
        var validationErrors = PayURequestValidation().payuBasicValidation(param)

        validationErrors += PayuUtils().validateAmount(param.amount)

        return validationErrors
    }

    fun validateCheckIsDomestic(param: PayUModelPaymentParam): String{
        var validationErrors = PayURequestValidation().payuBasicValidation(param)

        validationErrors += PayuUtils().validateCardNumberForCheckIsDomestic(param.cardDetail?.cardNumber)

        return validationErrors
    }

    fun validateDeleteTokenisedCard(param: PayUModelPaymentParam): String{
        var validationErrors = PayURequestValidation().payuBasicValidation(param)
        val cardToken: String? = param.cardDetail?.cardToken
        val userCredentials: String? = param.userCredentials

        // Both user credentials and a card token are required to delete a tokenised card.
        validationErrors += PayuUtils().validateUserCredentials(userCredentials)
        validationErrors += PayuUtils().isNullOrEmpty(cardToken,"Card token ")

        return validationErrors
    }

    fun validateCheckBalance(param: PayUModelPaymentParam): String{
        var validationErrors = PayURequestValidation().payuBasicValidation(param)
        val sodexoSourceId: String? = param.sodexoSourceId

        // Only the source id is added to the basic checks.
        validationErrors += PayuUtils().isNullOrEmpty(sodexoSourceId,"Sodexo Source Id ")

        return validationErrors
    }

    fun validateGetPaymentDetails(param: PayUModelPaymentParam): String{
        var validationErrors = PayURequestValidation().payuBasicValidation(param)
        val cardToken: String? = param.cardDetail?.cardToken
        val userCredentials: String? = param.userCredentials
        validationErrors += PayuUtils().validateUserCredentials(userCredentials)
        // The amount goes through a presence check and then validateAmount, and each appends its
        // own result.
        validationErrors += PayuUtils().isNullOrEmpty(cardToken, "Card token ")
        validationErrors += PayuUtils().isNullOrEmpty(param.amount, "amount")
        validationErrors += PayuUtils().validateAmount(param.amount)

        return validationErrors
    }

    fun validateTokenisedCard(param: PayUModelPaymentParam): String{
        var validationErrors = PayURequestValidation().payuBasicValidation(param)
        val userCredentials: String? = param.userCredentials
        // Apart from the basic checks, only user credentials are required.
        validationErrors += PayuUtils().validateUserCredentials(userCredentials)

        return validationErrors
    }
}
