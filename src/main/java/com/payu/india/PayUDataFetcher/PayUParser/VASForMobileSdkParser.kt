/*
 * Turns a service-status JSON response into a PayuResponsePg holding two lookups: net-banking
 * codes mapped to an up_status number, and card bins mapped to the CardStatus of their issuing
 * bank. Each section is read only when its top-level key is present, so a missing section leaves
 * the matching field untouched. The result leaves through an unchecked cast, so the caller must
 * ask for PayuResponsePg.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.CardStatus
import com.payu.india.Model.PayuResponsePg
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class VASForMobileSdkParser {

    fun <T> getParsedData(responseString: String): T {
        val jsonObject = Json.decodeFromString<JsonObject>(responseString)
        val payuResponsePg = PayuResponsePg()
        if (jsonObject.containsKey("netBankingStatus")) {
            val netBankingStatusMap = HashMap<String, Int>()
            val innerNetBankingStatusJson = jsonObject["netBankingStatus"] as? JsonObject
            val keys = innerNetBankingStatusJson?.keys
            if (keys != null) {
                for (key in keys) {
                    // The value defaults to -1 when an entry is not an object or its up_status is
                    // missing or not an integer, so up_status "0" stores 0 and "down" stores -1.
                    var value = -1
                    val valueJson = innerNetBankingStatusJson[key] as? JsonObject
                    val upStatus = valueJson?.get("up_status")
                    val upStatusCode = (upStatus as? JsonPrimitive)?.contentOrNull?.toIntOrNull()
                    if (upStatusCode != null) {
                        value = upStatusCode
                    }
                    netBankingStatusMap[key] = value
                }
            }
            payuResponsePg.netBankingDownStatus = netBankingStatusMap
        }
        if (jsonObject.containsKey("issuingBankDownBins")) {
            val issuingBankStatusMap = HashMap<String, CardStatus>()
            val issuingBankStatusArray = jsonObject["issuingBankDownBins"] as? JsonArray
            if (issuingBankStatusArray != null) {
                for (singleIssuingBankStatus in issuingBankStatusArray) {
                    // One CardStatus instance is shared by every bin of this entry, so a change
                    // made through one bin shows up for all of them.
                    val cardStatus = CardStatus()
                    val singleIssuingBankStatusJson = singleIssuingBankStatus as? JsonObject
                    val bankName = singleIssuingBankStatusJson?.get("title")
                    cardStatus.bankName = (bankName as? JsonPrimitive)?.contentOrNull ?: ""
                    val responseStatusCode = singleIssuingBankStatusJson?.get("status")
                    // A missing or non-numeric status becomes 0, just as a missing title becomes
                    // an empty string.
                    cardStatus.statusCode = (responseStatusCode as? JsonPrimitive)?.contentOrNull?.toIntOrNull() ?: 0
                    val issuingBankDownbinsArray = singleIssuingBankStatusJson?.get("bins_arr") as? JsonArray
                    if (issuingBankDownbinsArray != null) {
                        for (downBin in issuingBankDownbinsArray) {
                            // A JSON string serializes with its quotes, so the bin "512345"
                            // arrives as eight characters with quotes at both ends and is cut down
                            // to 512345.
                            var key = downBin.toString()
                            // drop the surrounding quotes of the serialized bin
                            if (key.length > 1) {
                                key = key.subSequence(1, key.length - 1).toString()
                            }
                            issuingBankStatusMap[key] = cardStatus
                        }
                    }
                    // The same map is stored after each entry, so the field ends up with every
                    // bin, and a later entry that repeats a bin replaces the earlier CardStatus.
                    payuResponsePg.issuingBankStatus = issuingBankStatusMap
                }
            }
        }
        return payuResponsePg as T
    }
}
