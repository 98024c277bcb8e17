/*
 * Reads a stored-card response into a list of StoredCard and returns it cast to the caller's type.
 * A status of 0 turns the whole response into one card; otherwise each value under user_cards
 * becomes one card.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.StoredCard
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class GetTokenisedCardParser {
    fun <T> getParsedData(responseString: String): T {

        val json = Json.decodeFromString<JsonObject>(responseString)
        val storedCardList: MutableList<StoredCard> = ArrayList()
        // The raw element text is compared, so JSON quoting counts: an unquoted 0 matches, while a
        // quoted "0" or a missing status takes the user_cards branch.
        if (json["status"].toString() == "0") {
            storedCardList.add(getJson().decodeFromString<StoredCard>(responseString))
        } else {
            val jsonObject = json["user_cards"] as? JsonObject
            for (key in jsonObject?.keys.orEmpty()) {
                val card = jsonObject?.get(key) as? JsonObject
                // A value that is not an object still adds an empty StoredCard, so the list holds
                // one entry per key.
                storedCardList.add(card?.let {
                    getJson().decodeFromString<StoredCard>(it.toString())
                } ?: StoredCard())
            }
        }
        return storedCardList as T
    }
}
