/*
 * Turns a payment-options JSON response into a PayuResponsePg by walking two optional top-level
 * sections. Under "ibiboCodes", each known payment-mode key maps bank codes to objects, which the
 * private helpers decode into PaymentDetails, Emi or Upi models, storing the map key as bankCode.
 * Net banks, cash cards and EMI lists are then sorted by bank name with the nested comparators.
 * Under "userCards", each saved card is decoded into a StoredCard and given its expiry flag, name,
 * the shared message and an optional network token. Sections or modes that are absent leave those
 * fields as a fresh PayuResponsePg has them.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.Emi
import com.payu.india.Model.NetworkToken
import com.payu.india.Model.PaymentDetails
import com.payu.india.Model.PayuResponsePg
import com.payu.india.Model.StoredCard
import com.payu.india.Model.Upi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class GetPaymentRelatedDetails {

    /**
     * Builds a new model on every call and returns it cast unchecked to T, so callers must ask for
     * PayuResponsePg. A body that is not a JSON object makes this first decode throw before
     * anything is filled.
     */
    fun <T> getParsedData(responseString: String): T {

        val payuResponsePg = PayuResponsePg()

        val response = Json.decodeFromString<JsonObject>(responseString)


        if (response.containsKey("ibiboCodes")) {

            // A non-object "ibiboCodes" value becomes null here, which makes every mode check
            // below fail and leaves all payment-mode fields unset.
            val ibiboCodes = response["ibiboCodes"] as? JsonObject

            // credit cards
            if (ibiboCodes != null && ibiboCodes.containsKey("creditcard")) {
                payuResponsePg.creditCard = getPaymentDetailsList(ibiboCodes = ibiboCodes, code = "creditcard")
            }

            // debit cards
            if (ibiboCodes != null && ibiboCodes.containsKey("debitcard")) {
                payuResponsePg.debitCard = getPaymentDetailsList(ibiboCodes = ibiboCodes, code = "debitcard")
            }

            // net banks
            if (ibiboCodes != null && ibiboCodes.containsKey("netbanking")) {
                val nbList = getPaymentDetailsList(ibiboCodes = ibiboCodes, code = "netbanking")

                //Sort the net banks by bank name
                nbList.sortWith(PaymentDetailsComparator())
                payuResponsePg.netBanks = nbList
            }

            // cash cards
            if (ibiboCodes != null && ibiboCodes.containsKey("cashcard")) {
                // Cash cards are handled inline rather than through getPaymentDetailsList because
                // two of their codes are also copied to dedicated fields.
                val obj = ibiboCodes["cashcard"] as? JsonObject
                val cashCardList = ArrayList<PaymentDetails>()

                if (obj != null) {
                    for (bankCode in obj.keys) {
                        val objectMap = obj[bankCode] as? JsonObject
                        var paymentDetails = PaymentDetails()

                        if (objectMap != null) {
                            paymentDetails = getJson().decodeFromString(objectMap.toString())
                        }

                        paymentDetails.bankCode = bankCode
                        cashCardList.add(paymentDetails)

                        // PPINTENT and TWID are matched ignoring case, so "ppintent" also
                        // qualifies; the dedicated field points at the same object that stays in
                        // cashCardList.
                        if (bankCode.equals("PPINTENT", ignoreCase = true)) {
                            payuResponsePg.phonePe = paymentDetails
                        }
                        if (bankCode.equals("TWID", ignoreCase = true)) {
                            payuResponsePg.twid = paymentDetails
                        }
                    }
                }

                //Sort the cash cards by bank name
                cashCardList.sortWith(PaymentDetailsComparator())
                payuResponsePg.cashCard = cashCardList
            }

            // ivr payments
            if (ibiboCodes != null && ibiboCodes.containsKey("ivr")) {
                // Unlike net banks and cash cards, the IVR, IVRDC, wallet, LazyPay,
                // standing-instruction and eNACH lists keep the key order of the JSON and are not
                // sorted.
                payuResponsePg.ivr = getPaymentDetailsList(ibiboCodes, "ivr")
            }

            // ivrdc payments
            if (ibiboCodes != null && ibiboCodes.containsKey("ivrdc")) {
                payuResponsePg.ivrdc = getPaymentDetailsList(ibiboCodes, "ivrdc")
            }

            // paisa wallet payments
            if (ibiboCodes != null && ibiboCodes.containsKey("paisawallet")) {
                payuResponsePg.paisaWallet = getPaymentDetailsList(ibiboCodes, "paisawallet")
            }

            // lazypay payments
            if (ibiboCodes != null && ibiboCodes.containsKey("lazypay")) {
                payuResponsePg.lazyPay = getPaymentDetailsList(ibiboCodes, "lazypay")
            }

            // emi
            if (ibiboCodes != null && ibiboCodes.containsKey("emi")) {
                // Both EMI and no-cost EMI go through getEmiList, which reads selected fields by
                // hand instead of decoding a whole model.
                payuResponsePg.emi = getEmiList(ibiboCodes, "emi")
            }

            // no cost emi
            if (ibiboCodes != null && ibiboCodes.containsKey("no_cost_emi")) {
                payuResponsePg.noCostEMI = getEmiList(ibiboCodes, "no_cost_emi")
            }

            // upi
            if (ibiboCodes != null && ibiboCodes.containsKey("upi")) {
                val upiObject = ibiboCodes["upi"] as? JsonObject

                // upi
                val upiCode = "upi".uppercase()
                // upiCode evaluates to "UPI" and keys are matched exactly, so only the upper-case
                // "UPI", "TEZ" and "INTENT" entries under "upi" are read.
                if (upiObject?.containsKey(upiCode) == true) {
                    payuResponsePg.upi = getUpiObject(upiObject, upiCode)
                }

                val googleTez = "TEZ".uppercase()
                if (upiObject?.containsKey(googleTez) == true) {
                    payuResponsePg.googleTez = getUpiObject(upiObject, googleTez)
                }

                // generic intent
                val intent = "INTENT".uppercase()
                if (upiObject?.containsKey(intent) == true) {
                    payuResponsePg.genericIntent = getUpiObject(upiObject, intent)
                }
            }

            // si payments
            if (ibiboCodes != null && ibiboCodes.containsKey("standinginstruction")) {
                payuResponsePg.standingInstructions = getPaymentDetailsList(ibiboCodes, "standinginstruction")
            }

            // si bank list
            if (ibiboCodes != null && ibiboCodes.containsKey("enach")) {
                payuResponsePg.siBankList = getPaymentDetailsList(ibiboCodes, "enach")
            }

        }

        if (response.containsKey("userCards")) {
            val storedCardObject = response["userCards"] as? JsonObject
            // The section-level message is read once and copied onto every card; a missing, null
            // or non-primitive value gives an empty string.
            val msg = (storedCardObject?.get("msg") as? JsonPrimitive)?.contentOrNull ?: ""

            // stored cards
            if (storedCardObject != null && storedCardObject.containsKey("user_cards")) {
                // user_cards is read as an object keyed by position, not as an array; each value
                // becomes one StoredCard in key order, and a non-object value still yields a
                // default card.
                val cardsArray = storedCardObject["user_cards"] as? JsonObject
                val storedCardsList = ArrayList<StoredCard>()

                if (cardsArray != null) {
                    for (position in cardsArray.keys) {
                        var card = StoredCard()
                        val data = cardsArray[position] as? JsonObject

                        if (data != null) {
                            card = getJson().decodeFromString<StoredCard>(data.toString())
                        }

                        // the card is marked as expired unless is_expired is "0"
                        val isExpired = (data?.get("is_expired") as? JsonPrimitive)?.contentOrNull

                        if (isExpired == "0") {
                            card.isExpired = false
                        } else {
                            card.isExpired = true
                        }

                        val cardName = (data?.get("card_name") as? JsonPrimitive)?.contentOrNull
                        // nameOnCard is set from card_name after decoding, replacing whatever the
                        // decoder put there; an absent or null name gives an empty string.
                        card.nameOnCard = cardName ?: ""
                        card.message = msg

                        val networkTokenData = (data?.get("network_token") as? JsonObject)

                        if (networkTokenData != null) {
                            val networkToken = NetworkToken().apply {
                                tokenValue = (networkTokenData["token_value"] as? JsonPrimitive)?.contentOrNull ?: ""
                                // Same rule as the card itself: the token counts as expired unless
                                // is_expired is exactly "0", so "1" or a missing field both give
                                // true.
                                this.isExpired = (networkTokenData["is_expired"] as? JsonPrimitive)?.contentOrNull != "0"
                                tokenExpMon = (networkTokenData["token_exp_mon"] as? JsonPrimitive)?.contentOrNull ?: ""
                                tokenExpYr = (networkTokenData["token_exp_yr"] as? JsonPrimitive)?.contentOrNull ?: ""
                            }
                            // Cards without a network_token object keep whatever networkToken the
                            // decoded StoredCard already has.
                            card.networkToken = networkToken
                        }
                        storedCardsList.add(card)
                    }
                }
                payuResponsePg.storedCards = storedCardsList
            }
        }

        return payuResponsePg as T
    }

    /**
     * Decodes every entry under ibiboCodes[code] into a PaymentDetails and stamps the entry key as
     * its bankCode, replacing any decoded value; e.g. {"HDFC":{...}} gives one item with bankCode
     * "HDFC". A missing or non-object code yields an empty list, and a non-object entry yields a
     * default PaymentDetails carrying only the key.
     */
    private fun getPaymentDetailsList(ibiboCodes: JsonObject?, code: String): ArrayList<PaymentDetails> {
        val obj = (ibiboCodes?.get(code)) as? JsonObject
        val paymentDetailsList = ArrayList<PaymentDetails>()
        if (obj != null) {
            for (key in obj.keys) {
                val objectMap = obj[key] as? JsonObject
                var paymentDetails = PaymentDetails()

                if (objectMap != null) {
                    paymentDetails = getJson().decodeFromString<PaymentDetails>(objectMap.toString())
                }

                paymentDetails.bankCode = key
                paymentDetailsList.add(paymentDetails)
            }
        }
        return paymentDetailsList
    }

    /**
     * Returns the decoded Upi for upiKey, or a fresh default Upi when that entry is missing or not
     * an object.
     */
    private fun getUpiObject(upiObject: JsonObject?, upiKey: String): Upi {
        val upiObject = upiObject?.get(upiKey) as? JsonObject

        if (upiObject != null) {
            return getJson().decodeFromString<Upi>(upiObject.toString())
        } else {
            return Upi()
        }
    }

    /**
     * Builds Emi items from bank, title, pgId and min_amount only, each defaulting to an empty
     * string when absent, null or not a primitive, with min_amount kept as text. The casts here
     * are plain as casts, so a non-object mode value or entry throws ClassCastException instead of
     * being skipped.
     */
    private fun getEmiList(ibiboCodes: JsonObject, code: String): ArrayList<Emi> {
        val emiObj = ibiboCodes.get(code) as JsonObject
        val emiList = ArrayList<Emi>()
        var emi: Emi

        for (bankCode in emiObj.keys) {
            val objectMap = emiObj[bankCode] as JsonObject
            emi = Emi()
            emi.bankCode = bankCode
            emi.bankName = (objectMap["bank"] as? JsonPrimitive)?.contentOrNull ?: ""
            emi.bankTitle = (objectMap["title"] as? JsonPrimitive)?.contentOrNull ?: ""
            emi.pgId = (objectMap["pgId"] as? JsonPrimitive)?.contentOrNull ?: ""
            emi.minAmount = (objectMap["min_amount"] as? JsonPrimitive)?.contentOrNull ?: ""
            emiList.add(emi)
        }
        //Sort the emi list by bank name
        emiList.sortWith(EmiComparator())
        return emiList
    }

    /**
     * Orders non-null items by the natural ordering of bankName; when only one side is null the
     * null one sorts first, since a null first argument returns -1 and a null second returns 1.
     */
    class PaymentDetailsComparator : Comparator<PaymentDetails?> {
        override fun compare(paymentDetails1: PaymentDetails?, paymentDetails2: PaymentDetails?): Int {
            return if (paymentDetails1 != null) {
                if (paymentDetails2 != null) {
                    paymentDetails1.bankName.compareTo(paymentDetails2.bankName)
                } else {
                    1 //where to place the null element
                }
            } else {
                -1
            }
        }
    }

    /**
     * Same rule as PaymentDetailsComparator applied to the String Emi.bankName, compared by
     * character code, e.g. "Axis" before "HDFC", and any upper-case initial before a lower-case
     * one.
     */
    class EmiComparator : Comparator<Emi?> {
        override fun compare(emi1: Emi?, emi2: Emi?): Int {
            return if (emi1 != null) {
                if (emi2 != null) {
                    emi1.bankName.compareTo(emi2.bankName)
                } else {
                    1 //where to place the null element
                }
            } else {
                -1
            }
        }
    }
}
