/*
 * Pulls a message out of a JSON response and pairs it with a combined request/response JSON
 * string. If no message is found, including when parsing fails with no exception text, the
 * caller's error text is used instead.
 */
package com.payu.india.PayuWebService

import com.payu.india.Payu.PayuUtils
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class PayUResponseValidator {
    fun validateResponse(
        statusKey: String,
        statusCode: Int,
        messageKey: String,
        json: String?,
        request: String?,
        error: String?
    ): Pair<String?, String> {
        var message: String? = null
        try {
            if (!json.isNullOrEmpty()) {
                val jsonObject: JsonObject = Json.decodeFromString(json.toString())
                // Compares the element's JSON text: a numeric 200 prints as 200 and matches
                // statusCode 200, a quoted "200" keeps its quotes and does not match, and a
                // missing key prints "null".
                if (jsonObject[statusKey].toString() == statusCode.toString()) {
                    // Only a primitive yields text; an object or array under messageKey leaves
                    // message null.
                    message = ((jsonObject[messageKey])
                        ?.let { it as? JsonPrimitive })
                        ?.contentOrNull
                }
            }
        } catch (e: Exception) {
            // Exception text here takes precedence over the caller's error unless it is null or
            // empty.
            message = e.message
        }
        // Built whether or not a message was found.
        val responseJson = PayuUtils().generateResponseJson(request, json)
        // Fall back to the caller's error text when no message was found
        if (message.isNullOrEmpty()) {
            message = error
        }
        return Pair(message, responseJson)
    }
}
