/*
 * Maps a payment-options JSON response into one PayuResponsePg, filling one list per known
 * top-level category. getParsedData walks the top-level keys and passes each category object to
 * getPaymentDetails, or to getEmiDetails for emi. Both helpers decode every bank entry and set the
 * entry's key on it as bankCode.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.Emi
import com.payu.india.Model.PaymentDetails
import com.payu.india.Model.PayuResponsePg
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class GetIbiboCodesParser {
    fun <T> getParsedData(responseString: String): T? {

        val pg = PayuResponsePg()

        val jSonObject = Json.decodeFromString<JsonObject>(responseString)
        // The JSON text of status is compared. A numeric 0 returns an empty PayuResponsePg, while
        // a missing status (text null) or a quoted value goes on to parse.
        if (jSonObject["status"].toString() == "0") {
            return pg as T?
        } else {
            // Keys not in the fixed category list, such as status, are skipped. A category whose
            // value isn't an object gets an empty list.
            for (catName in jSonObject.keys) {
                val catObj = jSonObject[catName] as? JsonObject
                val ibiboCodes = catObj?.keys
                if (catName.equals("creditcard")) {
                    pg.creditCard = getPaymentDetails(ibiboCodes, catObj)
                }
                if (catName.equals("debitcard")) {
                    pg.debitCard = getPaymentDetails(ibiboCodes, catObj)
                }
                if (catName.equals("netbanking")) {
                    pg.netBanks = getPaymentDetails(ibiboCodes, catObj)
                }
                if (catName.equals("cashcard")) {
                    pg.cashCard = getPaymentDetails(ibiboCodes, catObj)
                }
                if (catName.equals("ivr")) {
                    pg.ivr = getPaymentDetails(ibiboCodes, catObj)
                }
                if (catName.equals("ivrdc")) {
                    pg.ivrdc = getPaymentDetails(ibiboCodes, catObj)
                }
                if (catName.equals("paisawallet")) {
                    pg.paisaWallet = getPaymentDetails(ibiboCodes, catObj)
                }
                if (catName.equals("emi")) {
                    pg.emi = getEmiDetails(ibiboCodes, catObj)
                }
                if (catName.equals("standinginstruction")) {
                    pg.standingInstructions = getPaymentDetails(ibiboCodes, catObj)
                }
            }
            return pg as T?
        }
    }

    /**
     * Each key of the category object becomes one PaymentDetails. A value that isn't an object
     * gives a default instance, so the list length equals the number of keys.
     */
    private fun getPaymentDetails(
        ibiboCodes: Set<String>?,
        catObj: JsonObject?
    ): ArrayList<PaymentDetails> {
        val list: ArrayList<PaymentDetails> = ArrayList<PaymentDetails>()
        if (ibiboCodes != null) {
            for (ibiboCode in ibiboCodes) {
                val ibiboCodeObj: JsonObject? = catObj?.get(ibiboCode) as? JsonObject
                var details =PaymentDetails()
                if (ibiboCodeObj!=null)
                {
                    details = json.decodeFromString<PaymentDetails>(ibiboCodeObj.toString())
                }
                // Set after decoding, so the map key overrides any bankCode in the entry's own
                // JSON.
                details.bankCode = ibiboCode
                list.add(details)
            }
        }
        return list
    }

    /**
     * Same walk as getPaymentDetails, but it decodes into Emi for the emi category, and bankCode
     * again comes from the key.
     */
    private fun getEmiDetails(
        ibiboCodes: Set<String>?,
        catObj: JsonObject?
    ): ArrayList<Emi> {
        val list: ArrayList<Emi> = ArrayList<Emi>()
        if (ibiboCodes != null) {
            for (ibiboCode in ibiboCodes) {
                val ibiboCodeObj: JsonObject? = catObj?.get(ibiboCode) as? JsonObject
                var emi = Emi()
                if(ibiboCodeObj!=null){
                    emi = json.decodeFromString<Emi>(ibiboCodeObj.toString())
                }
                emi.bankCode = ibiboCode
                list.add(emi)
            }
        }
        return list
    }
}
