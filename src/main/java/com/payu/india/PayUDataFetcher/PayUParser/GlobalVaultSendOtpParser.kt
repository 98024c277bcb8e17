/*
 * Maps the sign-in OTP responses into a PostDataPg. An httpStatusCode of 200 gives code 0, status
 * SUCCESS and the uuid or token as result. Anything else gives status ERROR with the response's
 * own code and message.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.PostDataPg
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class GlobalVaultSendOtpParser {
    fun <T> getParsedData(responseString: String): T {
        val jsonObject = Json.decodeFromString<JsonObject>(responseString)
        return PostDataPg().apply {
            // The raw element text is compared, so only an unquoted 200 counts as success.
            if (jsonObject["httpStatusCode"].toString() == "200") {
                this.code = 0
                this.status = "SUCCESS"

                // A uuid that is absent or JSON null falls back to token; if neither is a
                // primitive, the result is empty.
                this.result = ((jsonObject["uuid"]?.takeUnless { it is JsonNull } ?: jsonObject["token"]) as? JsonPrimitive)?.contentOrNull ?: ""
            } else {
                // A missing or non-numeric responseCode gives 0.
                this.code = (jsonObject["responseCode"] as? JsonPrimitive)?.contentOrNull?.toIntOrNull() ?: 0

                this.status = "ERROR"
                this.result = (jsonObject["responseMessage"] as? JsonPrimitive)?.contentOrNull ?: ""
            }
        } as T
    }
}
