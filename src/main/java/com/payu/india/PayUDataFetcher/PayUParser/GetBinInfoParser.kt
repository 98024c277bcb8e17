/*
 * Turns a BIN lookup JSON response into a list of CardInformation, or null when the status check
 * fails. getParsedData reads data.bins_data either as many entries, when data has total_count, or
 * as one entry. It passes each entry to getBinInfoObject, which fills a card and uses empty
 * strings or false for missing fields.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.CardInformation
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class GetBinInfoParser {
    fun <T> getParsedData(responseString: String): T? {
        val jSonObject = Json.decodeFromString<JsonObject>(responseString)

        // The JSON text of status is compared, so a numeric 0 gives null, while a quoted "0" keeps
        // its quotes and does not; a missing status also gives null.
        if (jSonObject["status"] != null && jSonObject["status"].toString() != "0") {
            val data: JsonObject? = jSonObject["data"] as? JsonObject
            val binsData: JsonObject? = data?.get("bins_data") as? JsonObject

            val cardInfoList: ArrayList<CardInformation> = ArrayList<CardInformation>()

            // When total_count is present, every entry of bins_data yields one card, and a missing
            // bins_data gives an empty list.
            if (data != null && data.containsKey("total_count")) {
                if (binsData != null) {
                    for (bin in binsData.keys) {
                        val singleBinInfo: JsonObject? = binsData[bin] as? JsonObject
                        val cardInfo: CardInformation = getBinInfoObject(singleBinInfo)
                        // Replaces the bin and category set by getBinInfoObject with the
                        // capitalised Bin key and the raw category text, so in this branch
                        // category is not reduced to DC or CC.
                        cardInfo.bin = (singleBinInfo?.get("Bin") as? JsonPrimitive)?.contentOrNull
                            ?: ""
                        cardInfo.cardCategory = (singleBinInfo?.get("category") as? JsonPrimitive)?.contentOrNull
                            ?: ""
                        cardInfoList.add(cardInfo)
                    }
                }
                return cardInfoList as T?
            } else {
                // Without total_count, bins_data is one card; if it is missing, the list still
                // holds one card with empty fields and category CC.
                val cardInfo: CardInformation = getBinInfoObject(binsData)
                cardInfoList.add(cardInfo)
                return cardInfoList as T?
            }
        }
        return null
    }

    private fun getBinInfoObject(binsData: JsonObject?): CardInformation {
        val cardInfo = CardInformation()
        cardInfo.bin = (binsData?.get("bin") as? JsonPrimitive)?.contentOrNull ?: ""
        cardInfo.cardCategory =
            if ((binsData?.get("category") as? JsonPrimitive)?.contentOrNull == "debitcard") "DC" else "CC"
        cardInfo.additonalCardType =
            (binsData?.get("additonalCardType") as? JsonPrimitive)?.contentOrNull ?: ""
        cardInfo.issuingBank = (binsData?.get("issuing_bank") as? JsonPrimitive)?.contentOrNull ?: ""
        cardInfo.cardType = (binsData?.get("card_type") as? JsonPrimitive)?.contentOrNull ?: ""
        cardInfo.isAtmPinCard =
            (binsData?.get("is_atmpin_card") as? JsonPrimitive)?.contentOrNull == "1"
        cardInfo.authorized_by_bank =
            (binsData?.get("authorized_by_bank") as? JsonPrimitive)?.contentOrNull ?: ""
        cardInfo.isDomestic =
            (binsData?.get("is_domestic") as? JsonPrimitive)?.contentOrNull == "1"
        cardInfo.isOtpOnTheFly =
            (binsData?.get("is_otp_on_the_fly") as? JsonPrimitive)?.contentOrNull == "1"
        cardInfo.isZeroRedirectSupported = (binsData?.get("is_zero_redirect_supported") as? JsonPrimitive)?.contentOrNull == "1"
        cardInfo.isSiSupported =
            (binsData?.get("is_si_supported") as? JsonPrimitive)?.contentOrNull == "1"
        cardInfo.pgId =
            (binsData?.get("pg_id") as? JsonPrimitive)?.contentOrNull ?: ""

        return cardInfo
    }
}
