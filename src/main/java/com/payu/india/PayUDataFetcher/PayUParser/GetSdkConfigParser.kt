/*
 * Turns a raw JSON status response into a PayUStatusResponse with the result array as text, a
 * message and an integer status, then returns it cast to the type the caller asks for.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.PayUStatusResponse
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class GetSdkConfigParser {
    fun <T> getParsedData(responseString: String): T {
        val json = Json.decodeFromString<JsonObject>(responseString)
        return PayUStatusResponse().apply {
            this.result = (json["result"] as? JsonArray).toString()
            this.message = (json["message"] as? JsonPrimitive)?.contentOrNull ?: ""
            // Status is read from its string content, so "200" and 200 both give 200, while a
            // missing or non-numeric value gives 0.
            this.status = (json["status"] as? JsonPrimitive)?.contentOrNull?.toIntOrNull() ?: 0
        } as T
    }
}
