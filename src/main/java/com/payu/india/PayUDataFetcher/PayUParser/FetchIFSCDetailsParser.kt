/*
 * Turns an IFSC lookup JSON response into IFSCCodeDetails. If errorCode is present, code and
 * result are filled from errorCode and description. Otherwise the object at response.result is
 * decoded with getJson(). If that path is missing or is not an object, an empty IFSCCodeDetails is
 * returned.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.IFSCCodeDetails
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class FetchIFSCDetailsParser {

    @Suppress("UNCHECKED_CAST")
    fun <T> getParsedData(responseString: String): T {
        try {
            val responseJsonObject = Json.decodeFromString<JsonObject>(responseString)
            val ifscCodeDetails = IFSCCodeDetails()
            // The presence of errorCode alone picks the error branch, even when response is also
            // present.
            return if (responseJsonObject.containsKey("errorCode")) {
                ifscCodeDetails.code =
                    (responseJsonObject["errorCode"] as? JsonPrimitive)?.contentOrNull ?: ""
                ifscCodeDetails.result =
                    (responseJsonObject["description"] as? JsonPrimitive)?.contentOrNull ?: ""
                ifscCodeDetails as T
            } else {
                val responseObject =
                    (responseJsonObject["response"] as? JsonObject)?.get("result") as? JsonObject
                responseObject?.let {
                    getJson().decodeFromString<IFSCCodeDetails>(
                        responseObject.toString()
                    ) as T
                } ?: ifscCodeDetails as T
            }
        } catch (e: Exception) {
            // Malformed JSON or a failed decode of result reaches the caller unchanged.
            throw e
        }
    }
}
