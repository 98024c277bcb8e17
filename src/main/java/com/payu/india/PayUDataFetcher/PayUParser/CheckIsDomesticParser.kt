/*
 * Parses a card lookup JSON response into a CardInformation, reading issuingBank, cardType and
 * cardCategory as strings and isDomestic as a flag. A missing key, a JSON null or a non-primitive
 * value becomes an empty string. The result is cast to T without a check, so the caller must ask
 * for CardInformation.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.CardInformation
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class CheckIsDomesticParser {

    @Suppress("UNCHECKED_CAST")
    fun <T> getParsedData(responseString: String): T {
        try {
            // Malformed JSON or a non-object top level throws here, and the catch rethrows it.
            val responseJsonObject = Json.decodeFromString<JsonObject>(responseString)
            val info = CardInformation().apply {
                issuingBank = (responseJsonObject["issuingBank"] as? JsonPrimitive)?.contentOrNull ?: ""
                cardType = (responseJsonObject["cardType"] as? JsonPrimitive)?.contentOrNull ?: ""
                cardCategory = (responseJsonObject["cardCategory"] as? JsonPrimitive)?.contentOrNull ?: ""
                // Only the exact value "Y" sets isDomestic. "y", "N", a missing key or null all
                // give false.
                isDomestic = ((responseJsonObject["isDomestic"] as? JsonPrimitive)?.contentOrNull ?: "") == "Y"
            }
            return info as T
        } catch (e: Exception) {
            throw e
        }
    }
}
