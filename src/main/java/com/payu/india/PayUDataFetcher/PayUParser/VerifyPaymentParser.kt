/*
 * Turns a payment verification response into an ArrayList of TransactionDetails, one per key under
 * transaction_details, each stamped with the top-level status and msg. The list leaves through an
 * unchecked cast.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.TransactionDetails
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class VerifyPaymentParser {

    fun <T> getParsedData(responseString: String): T {
        val transactionDetailsList = ArrayList<TransactionDetails>()

        val jsonObject = Json.decodeFromString<JsonObject>(responseString)
        val status = (jsonObject["status"] as? JsonPrimitive)?.contentOrNull
        val msg = (jsonObject["msg"] as? JsonPrimitive)?.contentOrNull
        // Status "0" returns one entry with the status and msg, before transaction_details is read.
        if (status == "0") {
            val transactionDetails = TransactionDetails()
            transactionDetails.statusCode = status.toIntOrNull() ?: 0
            transactionDetails.message = msg ?: ""
            transactionDetailsList.add(transactionDetails)
            return transactionDetailsList as T
        }
        // When transaction_details is missing or not an object, the list comes back empty.
        val outerJsonObject = jsonObject["transaction_details"] as? JsonObject
        if (outerJsonObject != null) {
            for (key in outerJsonObject.keys) {
                val innerJsonObject = outerJsonObject[key] as? JsonObject
                val transactionDetails =
                    innerJsonObject?.let{json.decodeFromString<TransactionDetails>(it.toString())} ?: TransactionDetails()
                // A status that is absent or not an integer becomes 0.
                transactionDetails.statusCode = status?.toIntOrNull() ?: 0
                transactionDetails.message = msg ?: ""
                transactionDetailsList.add(transactionDetails)
            }
        }
        return transactionDetailsList as T
    }
}
