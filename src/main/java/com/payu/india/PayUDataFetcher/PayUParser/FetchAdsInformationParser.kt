package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.adsinformation.AdsInformationResponse
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

class FetchAdsInformationParser {

    @Suppress("UNCHECKED_CAST")
    fun <T> getParsedData(responseString: String): T {
        try {
            val responseJsonObject = Json.decodeFromString<JsonObject>(responseString)
            // Both status and assets must be present. Otherwise an empty response is returned.
            return if (responseJsonObject.containsKey("status") && responseJsonObject.containsKey("assets")) {
                // Only the first asset is used. An empty array gives the default response below.
                val assets =
                    (responseJsonObject["assets"] as? JsonArray)?.firstOrNull() as? JsonObject

                // If assets is not an array, is empty or its first item is not an object, a default
                // response is returned.
                assets?.let { asset ->
                    getJson().decodeFromString<AdsInformationResponse>(asset.toString()) as T
                } ?: AdsInformationResponse() as T
            } else {
                return AdsInformationResponse() as T
            }
        } catch (e: Exception) {
            throw e
        }
    }
}
