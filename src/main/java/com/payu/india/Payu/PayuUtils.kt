package com.payu.india.Payu

import com.payu.india.Model.PayURequest.PayUGetCheckoutDetailsParam
import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

/**
 * Checks and helpers shared by the validators, param generators, parsers and handlers. Every
 * validate* and isNullOrEmpty returns "" when the value is fine, else a message ending in a comma,
 * so results can be appended into one list.
 */
class PayuUtils {

    /**
     * True only for text that parses as a JSON object or array.
     */
    fun isJsonString(value: String?): Boolean {
        if (value.isNullOrEmpty()) return false
        return try {
            val element = Json.parseToJsonElement(value)
            element is JsonObject || element is JsonArray
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The text "null" counts as missing, since callers pass nullable values through toString().
     */
    fun isNullOrEmpty(value: String?, label: String): String {
        return if (value.isNullOrEmpty() || value == PayuConstantsAndroid.NULL) "${label.trim()} is missing," else ""
    }

    /**
     * PayuConfig's environment id as the text the validators accept: PRODUCTION_ENV gives
     * "Production", any other id "Test".
     */
    fun getEnvironmentString(environment: Int): String {
        return if (environment == PayuConstants.PRODUCTION_ENV) "Production" else "Test"
    }

    fun isCardNumberNullOrEmpty(payuParams: PayUModelPaymentParam): Boolean =
        payuParams.cardDetail?.cardNumber.isNullOrEmpty()

    /**
     * The amount must be a number greater than zero.
     */
    fun validateAmount(amount: String?): String {
        val value = amount?.trim()?.toDoubleOrNull()
        return if (value == null || value.isNaN() || value <= 0) "Invalid amount," else ""
    }

    /**
     * User credentials take the form "<merchant key>:<user id>".
     */
    fun validateUserCredentials(userCredentials: String?): String {
        if (userCredentials.isNullOrEmpty()) return "User credentials is missing,"
        return if (userCredentials.contains(":")) "" else "Invalid user credentials,"
    }

    /**
     * The card number must be digits only, at least 6 of them (a BIN).
     */
    fun validateCardNumberForCheckIsDomestic(cardNumber: String?): String {
        if (cardNumber.isNullOrEmpty()) return "Card number is missing,"
        return if (cardNumber.length >= 6 && cardNumber.all { it.isDigit() }) "" else "Invalid card number,"
    }

    /**
     * A missing card number passes (the default BIN list is asked for); a given one must be
     * digits only.
     */
    fun validateCardNumberString(cardNumber: String?): String {
        return if (cardNumber.isNullOrEmpty() || cardNumber.all { it.isDigit() }) "" else "Invalid card number,"
    }

    /**
     * One or more transaction ids joined by '|', none of them empty.
     */
    fun validatePipedTransactionID(transactionID: String?): String {
        if (transactionID.isNullOrEmpty()) return "Transaction ID is missing,"
        return if (transactionID.split("|").any { it.isBlank() }) "Invalid transaction ID," else ""
    }

    /**
     * 10 to 13 digits, optionally after a leading '+'.
     */
    fun validatePhoneNumber(phoneNumber: String?): String {
        if (phoneNumber.isNullOrEmpty()) return "Phone number is missing,"
        return if (Regex("\\+?\\d{10,13}").matches(phoneNumber)) "" else "Invalid phone number,"
    }

    /**
     * Maps a lowercased payment mode to its pay-mode code; an unknown mode comes back upper-cased,
     * null as "".
     */
    fun getPaymentTypeValue(paymentMode: String?): String {
        return when (paymentMode) {
            "cc", "creditcard" -> "CC"
            "dc", "debitcard" -> "DC"
            "nb", "netbanking" -> "NB"
            "upi" -> "UPI"
            "cash", "wallet" -> "CASH"
            "emi" -> "EMI"
            "bnpl" -> "BNPL"
            else -> paymentMode?.uppercase().orEmpty()
        }
    }

    /**
     * var1 of get_checkout_details: the ten flags of getCheckoutDetailsParam (all true when it is
     * null) and the amount, as one JSON object.
     */
    fun getCheckoutDetailsRequestString(payuParams: PayUModelPaymentParam): String {
        val flags = Json { encodeDefaults = true }
            .encodeToJsonElement(payuParams.getCheckoutDetailsParam ?: PayUGetCheckoutDetailsParam()).jsonObject
        return JsonObject(flags + ("amount" to JsonPrimitive(payuParams.amount))).toString()
    }

    /**
     * "request =<request>, response =<response>". AndroidUtils.getJsonObject parses the text
     * after "response =", so the response must come last; a null one is written as "null".
     */
    fun generateResponseJson(request: String?, response: String?): String {
        return PayuConstantsAndroid.REQUEST + PayuConstantsAndroid.EQUALS_TO + (request ?: PayuConstantsAndroid.NULL) +
            ", " + PayuConstantsAndroid.RESPONSE + PayuConstantsAndroid.EQUALS_TO + (response ?: PayuConstantsAndroid.NULL)
    }
}
