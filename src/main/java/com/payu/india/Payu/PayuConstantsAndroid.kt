/*
 * Holds shared string constants: JSON field names for card, user and payment details, request and
 * response labels, and fixed text values such as an empty JSON object and an invalid-hash message.
 */
package com.payu.india.Payu

class PayuConstantsAndroid {
    companion object {
        /**
         * This is the four-letter text "null", not a Kotlin null.
         */
        const val NULL = "null"
        /**
         * The leading space is part of the value.
         */
        const val EQUALS_TO = " ="
        const val EMPTY_JSON_OBJECT = "{}"
        const val INVALID_HASH = "Invalid Hash."


        const val CARD_HASH = "cardHash"
        const val CARD_NUMBER = "cardNumber"
        const val CARD_MASK = "cardMask"
        /**
         * Has the same value as USER_TOKEN, so both name the same "userToken" field.
         */
        const val USER_DETAILS = "userToken"
        const val CARD_TOKEN = "cardToken"
        const val USER_TOKEN = "userToken"
        const val CARD_TOKEN_TYPE = "cardTokenType"
        const val EMAIL = "email"
        const val PHONE_NUMBER = "phoneNo"
        const val PAYMENT_DETAILS = "paymentDetail"
        const val AMOUNT = "amount"
        const val CATEGORY = "category"
        const val OFFER_KEYS = "offerKeys"
        const val PAYMENT_CODE = "paymentCode"
        const val VPA = "vpa"

        const val REQUEST = "request"
        const val RESPONSE = "response"
    }
}
