/*
 * Builds a list of TransactionInfo from a transaction lookup response and stamps every entry with
 * the top-level status and msg. A status of 0 yields a single entry that carries only those two
 * values. Any other status yields one entry per Transaction_details element. The list is returned
 * cast to the caller's type.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.TransactionInfo
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class GetTransactionInfoParser {
    fun <T> getParsedData(responseString: String): T {

        val transactionDetailsList: MutableList<TransactionInfo> = ArrayList()
        val json = Json.decodeFromString<JsonObject>(responseString)
        // Compared by content, so both 0 and "0" select the single-entry branch.
        val status = (json["status"] as? JsonPrimitive)?.contentOrNull
        val msg = (json["msg"] as? JsonPrimitive)?.contentOrNull ?: ""
        if (status == "0") {
            val transactionInfo = TransactionInfo().apply {
                this.statusCode = status?.toIntOrNull() ?: 0
                this.message = msg
            }
            transactionDetailsList.add(transactionInfo)
        } else {
            (json["Transaction_details"] as? JsonArray)?.forEach { element ->
                val transaction: TransactionInfo = (element as? JsonObject)?.let {
                    getJson().decodeFromString<TransactionInfo>(it.toString())
                } ?: TransactionInfo()
                transaction.apply {
                    // Set after decoding, so these override any statusCode or message that the
                    // decoded object carried.
                    this.statusCode = status?.toIntOrNull() ?: 0
                    this.message = msg
                }
                transactionDetailsList.add(transaction)
            }
        }
        return transactionDetailsList as T
    }
}
