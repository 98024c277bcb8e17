/*
 * Builds a two-level map from an EMI amount response: bank code, then interest key, to a
 * PayuEmiAmountAccordingToInterest decoded from that entry.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.PayuEmiAmountAccordingToInterest
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

@Suppress("unchecked")
class GetEmiAmountAccordingToInterestParser {

    @Suppress("UNCHECKED_CAST")
    fun <T> getParsedData(responseString: String): T? {
        val jSonObject = Json.decodeFromString<JsonObject>(responseString)
        var responseHashMap = HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>?>()

        for (bankCode in jSonObject.keys) {
            //One bank can have many interests
            val jSonObjBank: JsonObject? = jSonObject[bankCode] as? JsonObject
            val bankEmi = HashMap<String, PayuEmiAmountAccordingToInterest>()
            // A bank whose value isn't an object still gets an entry, holding an empty map.
            if (jSonObjBank != null) {
                for (emiInterest in jSonObjBank.keys) {
                    var emiAmtAccordingToInterest = PayuEmiAmountAccordingToInterest()
                    val jSonInterestObj: JsonObject? = jSonObjBank[emiInterest] as? JsonObject
                    // An interest value that isn't an object keeps a default-constructed instance
                    // instead of failing.
                    if(jSonInterestObj!=null){
                        emiAmtAccordingToInterest = json.decodeFromString<PayuEmiAmountAccordingToInterest>(jSonInterestObj.toString())
                    }
                    bankEmi[emiInterest] = emiAmtAccordingToInterest
                }
            }

            responseHashMap[bankCode] = bankEmi
        }
        // The cast is unchecked, so callers must ask for HashMap<String, HashMap<String,
        // PayuEmiAmountAccordingToInterest>?>.
        return responseHashMap as T?
    }
}
