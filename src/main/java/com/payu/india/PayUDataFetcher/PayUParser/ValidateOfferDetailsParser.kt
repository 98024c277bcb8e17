/*
 * Decodes the result object of an offer-validation response into ValidateOfferDetails, then sets
 * the discount, offer info, offer key and failure reason from their own keys. Without a result
 * object a default ValidateOfferDetails comes back unchanged. The return goes through an unchecked
 * cast, so the caller must ask for ValidateOfferDetails.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.ValidateOfferDetails
import com.payu.india.Model.ValidateOfferDiscount
import com.payu.india.Model.ValidateOfferInfo
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class ValidateOfferDetailsParser {
    fun <T> getParsedData(responseString: String): T {
        val jsonObject = Json.decodeFromString<JsonObject>(responseString)
        val resultJson = jsonObject["result"] as? JsonObject
        val validateOfferDetails =
            resultJson?.let { json.decodeFromString<ValidateOfferDetails>(it.toString()) } ?: ValidateOfferDetails()
        if (resultJson != null) {
            // The discount is always replaced, with a default ValidateOfferDiscount when
            // offerDiscount is absent or not an object.
            val offerDiscount =
                (resultJson["offerDiscount"] as? JsonObject)?.let {
                    json.decodeFromString<ValidateOfferDiscount>(
                        it.toString(),
                    )
                }
                    ?: ValidateOfferDiscount()
            validateOfferDetails.validateOfferdiscount = offerDiscount
            if ((resultJson["offerDetail"] as? JsonObject) != null) {
                val offerDetailJson = resultJson["offerDetail"] as? JsonObject
                val validateOfferInfoObject = getValidateOfferInfoObject(offerDetailJson)
                // The offer key is read from offer_key after decoding and falls back to an empty
                // string when missing.
                validateOfferInfoObject.setOfferKey((offerDetailJson?.get("offer_key") as? JsonPrimitive)?.contentOrNull ?: "")
                validateOfferDetails.validateOfferInfo = validateOfferInfoObject
            }
            // Whatever failureReason the decode produced is overwritten, and it becomes an empty
            // string when the key is absent.
            validateOfferDetails.failureReason = (resultJson["failureReason"] as? JsonPrimitive)?.contentOrNull ?: ""
        }

        return validateOfferDetails as T
    }

    private fun getValidateOfferInfoObject(offerDetailJson: JsonObject?): ValidateOfferInfo =
        offerDetailJson?.let { json.decodeFromString<ValidateOfferInfo>(it.toString()) } ?: ValidateOfferInfo()
}
