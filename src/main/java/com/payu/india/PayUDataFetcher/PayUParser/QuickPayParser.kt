/*
 * Turns a quick-pay response into a PayuResponsePg that carries saved payment options and
 * recommended tiles. Saved options come from result.savedPaymentOptions, where each of the cc, dc,
 * nb and upi arrays is decoded only if it is present and non-empty. Their entries are appended in
 * that fixed order, with their key as paymentType. Recommended options come from result.tiles, and
 * each gets a paymode derived from its paymentMode. A missing result, section or tiles array
 * leaves the matching list empty.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.PayuResponsePg
import com.payu.india.Model.QuickPay.QuickPaySavedOption
import com.payu.india.Model.QuickPay.RecommendedOptions
import com.payu.india.Payu.PayuUtils
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class QuickPayParser {
    fun <T> getParsedData(responseString: String): T {
        val json = Json.decodeFromString<JsonObject>(responseString)
        return PayuResponsePg().apply {
            val result = json["result"] as? JsonObject
            val savedPaymentOptionObj = result?.get("savedPaymentOptions") as? JsonObject
            val savedCardList = arrayListOf<QuickPaySavedOption>()

            // Example: a cc array with two entries and a upi array with one give three saved
            // options, with the two cc entries first.
            if (isJSONObjectAvailableForKey(savedPaymentOptionObj, "cc")) {
                savedCardList.addAll(
                    getSavedOption(
                        savedPaymentOptions = savedPaymentOptionObj,
                        key = "cc"
                    )
                )
            }

            if (isJSONObjectAvailableForKey(savedPaymentOptionObj, "dc")) {
                savedCardList.addAll(
                    getSavedOption(
                        savedPaymentOptions = savedPaymentOptionObj,
                        key = "dc"
                    )
                )
            }

            if (isJSONObjectAvailableForKey(savedPaymentOptionObj, "nb")) {
                savedCardList.addAll(
                    getSavedOption(
                        savedPaymentOptions = savedPaymentOptionObj,
                        key = "nb"
                    )
                )
            }

            if (isJSONObjectAvailableForKey(savedPaymentOptionObj, "upi")) {
                savedCardList.addAll(
                    getSavedOption(
                        savedPaymentOptions = savedPaymentOptionObj,
                        key = "upi"
                    )
                )
            }

            recommendedOptions = getRecommendedOptions(
                jsonArray = result?.get("tiles") as? JsonArray,
                recommendedOptions = arrayListOf()
            )
            this.quickPaySavedOption = savedCardList
        } as T
    }

    private fun isJSONObjectAvailableForKey(
        paymentOptions: JsonObject?,
        key: String
    ): Boolean {
        // The key must hold a non-empty array
        val isValid =
            (paymentOptions?.containsKey(key) ?: return false).let {
                it && paymentOptions[key] is JsonArray && (paymentOptions[key] as? JsonArray)?.size != 0
            }
        return isValid
    }

    private fun getSavedOption(
        savedPaymentOptions: JsonObject?,
        key: String
    ): MutableList<QuickPaySavedOption> {
        val savedOptions = arrayListOf<QuickPaySavedOption>()
        // If decoding any element throws, the options collected before it are returned and the
        // rest of that section is dropped, so the whole response does not fail.
        return try {
            (savedPaymentOptions?.get(key) as? JsonArray)?.forEach { savedPaymentInstrument ->
                val savedOption = (savedPaymentInstrument as? JsonObject)?.let {
                    getJson().decodeFromString<QuickPaySavedOption>(it.toString())
                } ?: QuickPaySavedOption()
                savedOption.paymentType = key
                savedOptions.add(savedOption)
            }
            return savedOptions
        } catch (e: java.lang.Exception) {
            savedOptions
        }
    }

    /**
     * Appends to the list passed in and returns that same list, so the caller's fresh empty list
     * becomes the result.
     */
    private fun getRecommendedOptions(
        jsonArray: JsonArray?,
        recommendedOptions: ArrayList<RecommendedOptions>
    ): ArrayList<RecommendedOptions> {
        // There is no catch here, so a decoding failure in any tile propagates out of
        // getParsedData.
        jsonArray?.forEach { savedPaymentInstrument ->
            val option = ((savedPaymentInstrument as? JsonObject)?.let {
                getJson().decodeFromString<RecommendedOptions>(it.toString())
            } ?: RecommendedOptions()).apply {
                // The mode is lowercased before lookup, so CC and cc give the same paymode. A
                // missing or non-primitive paymentMode passes null.
                this.paymode = PayuUtils().getPaymentTypeValue(
                    ((savedPaymentInstrument as? JsonObject)?.get("paymentMode") as? JsonPrimitive)?.contentOrNull?.lowercase()
                )
            }
            recommendedOptions.add(option)
        }
        return recommendedOptions
    }
}
