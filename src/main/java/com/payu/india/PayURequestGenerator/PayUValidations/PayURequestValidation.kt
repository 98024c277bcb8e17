/*
 * Holds the base checks that the other validators run first. payuBasicValidation checks hash, key
 * and environment, in that order. payuBasicV2Validation is the same but drops the hash check, for
 * requests that send no hash.
 */
package com.payu.india.PayURequestGenerator.PayUValidations

import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Payu.PayuUtils

class PayURequestValidation{

    fun payuBasicValidation(payuParams: PayUModelPaymentParam): String {
        var validations = ""
        validations += PayuUtils().isNullOrEmpty(payuParams.hash.toString(), "hash");
        validations += PayuUtils().isNullOrEmpty(payuParams.key.toString(), "key");
        validations += validateEnvironment(payuParams.environment);

        return validations
    }

    fun payuBasicV2Validation(payuParams: PayUModelPaymentParam): String {
        var validations = ""
        validations += PayuUtils().isNullOrEmpty(payuParams.key.toString(), "key");
        validations += validateEnvironment(payuParams.environment);

        return validations
    }

    /**
     * The environment must be exactly "Production" or "Test". A null value, an empty value, or a
     * wrong one such as "test" all add the same "Environment is missing," message.
     */
    private fun validateEnvironment(environment: String?): String {
        var validationError = "";
        if (environment == null || environment.isEmpty() ||
                (environment != "Production" && environment != "Test")) {
            validationError += "Environment is missing,";
        }
        return validationError
    }
}
