/*
 * Decodes a response into a TokenisedCardDetail, decoding only the nested "details" member when
 * that member is a JSON object and the whole response otherwise, and returns the model through an
 * unchecked cast to the caller's T.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.TokenisedCardDetail
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class GetPaymentDetailsParser {

    fun <T> getParsedData(responseString: String): T {

        val jsonObject = Json.decodeFromString<JsonObject>(responseString)
        // For example, {"details":{...}} decodes just the inner object, while {"details":"x"} or a
        // response with no "details" key decodes the entire top-level object.
        val detailsString = if(jsonObject["details"] !is JsonObject || (jsonObject.get("details"))?.toString().isNullOrEmpty()) {
            jsonObject.toString()
        } else {
            jsonObject.get("details").toString()
        }

        if (detailsString.isNullOrEmpty()) {
            val model = TokenisedCardDetail()
            return model as T
        } else {
            return getJson().decodeFromString<TokenisedCardDetail>(detailsString) as T
        }
    }

}
