/*
 * Turns an EMI eligibility response into a list of EligibleEmiBins built from its details object.
 * A details object carrying isEligible is decoded whole as one item. Otherwise each key is a bank
 * short name, and its minAmount and cardBins are read by hand.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.EligibleEmiBins
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class GetEligibleBinsForEMIParser {
    fun <T> getParsedData(responseString: String): T? {
        val jSonObject = Json.decodeFromString<JsonObject>(responseString)
        val jSonResp: JsonObject? =
            jSonObject["details"] as? JsonObject
        val list = arrayListOf<EligibleEmiBins>()

        // A response without a details object gives null rather than an empty list.
        if (jSonResp == null) {
            return null
        }

        if (jSonResp.containsKey("isEligible")) {
            val eBinsModel = json.decodeFromString<EligibleEmiBins>(jSonResp.toString())
            list.add(eBinsModel)
        } else {
            for (bankShortName in jSonResp.keys) {
                val jsonObj: JsonObject? =
                    jSonResp[bankShortName] as? JsonObject
                val eBinsModel: EligibleEmiBins =
                    EligibleEmiBins()
                eBinsModel.bankShortName = bankShortName
                // minAmount must be integer text: 5000 parses, while 5000.50 or a missing value
                // gives 0.
                eBinsModel.minAmount =
                    (jsonObj?.get("minAmount") as? JsonPrimitive)?.contentOrNull?.toIntOrNull() ?: 0
                // Every bank listed under details is marked eligible.
                eBinsModel.isEligible = 1

                val cardBins: JsonArray? = jsonObj?.get("cardBins") as? JsonArray

                val cardBinsList = arrayListOf<String>()

                // The literal text No cardbins present leaves the list empty; for an array, each
                // primitive's content is added, and nulls and nested values are skipped.
                if ((jsonObj?.get("cardBins") as? JsonPrimitive)?.contentOrNull != "No cardbins present") {
                    if (cardBins != null) {
                        for (jsonValue in cardBins) {
                            val cardBin = (jsonValue as? JsonPrimitive)?.contentOrNull ?: continue
                            cardBinsList.add(cardBin)
                        }
                    }
                }
                eBinsModel.cardBins = cardBinsList
                list.add(eBinsModel)
            }
        }
        return list as T?
    }
}
