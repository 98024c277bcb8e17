/*
 * Turns an offers response JSON string into a FetchofferDetails that holds one FetchOfferInfo per
 * entry of result.offers. getParsedData decodes the top level and checks status. For each offer it
 * then fills discount details, the no-cost EMI flag, card bank and network lists, one shared list
 * of other payment options, and EMI bank tenures through the private helpers. The net banking,
 * wallet, UPI and BNPL helper calls all append to one list created per offer, so their call order
 * decides the order of that list. Missing or wrongly typed fields become empty strings, empty
 * lists or default objects rather than errors.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.DiscountDetailsofOffers
import com.payu.india.Model.EMIOptionInOffers
import com.payu.india.Model.FetchOfferInfo
import com.payu.india.Model.FetchofferDetails
import com.payu.india.Model.PaymentOptionOfferinfo
import java.util.Locale
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class GetAllOfferDetailsParser {

    /**
     * The caller chooses T, but the returned object is always a FetchofferDetails cast to it.
     * Decoding throws if the string is not a JSON object.
     */
    fun <T> getParsedData(responseString: String): T {

        val jsonObject = Json.decodeFromString<JsonObject>(responseString)

        // A missing result, or a result or offers value of another JSON type, leaves offersArray
        // null. The loop below then adds nothing, so the offer list comes out empty.
        val offersArray = (jsonObject["result"] as? JsonObject)?.get("offers") as? JsonArray

        // Status is read as text, so both the string "0" and the number 0 match the check below.
        val status = (jsonObject["status"] as? JsonPrimitive)?.contentOrNull

        val fetchofferDetails = FetchofferDetails()
        // A status of "0" means no offers; the details are returned without an offer list
        if (status == "0") {
            return fetchofferDetails as T
        }
        val offerList = ArrayList<FetchOfferInfo>()
        offersArray?.forEach { offerObject ->
            val jsonObject = offerObject as? JsonObject
            // An entry that is not an object yields a default FetchOfferInfo. With jsonObject null
            // every later field check fails, so that entry gets only default discount details and
            // isNoCostEmi false.
            val fetchOfferInfo = if (jsonObject != null) {
                json.decodeFromString<FetchOfferInfo>(jsonObject.toString())
            } else
                FetchOfferInfo()

            fetchOfferInfo.setDiscountDetails(getDiscountDetails(jsonObject))

            val paymentOptionofOffersInfo = ArrayList<PaymentOptionOfferinfo>()
            // Only text equal to "true", ignoring case, gives true; a missing flag, "false" or any
            // other value gives false.
            fetchOfferInfo.isNoCostEmi = (jsonObject?.get("isNoCostEmi") as? JsonPrimitive)?.contentOrNull?.toBoolean() ?: false


            if (jsonObject?.get("creditCard") is JsonArray) {
                // Credit card lists are set first. Debit card entries below are appended to the
                // same lists, so credit entries always come before debit ones.
                val cardOffers = prepareOfferDetailsInfoForCards("creditCard", jsonObject)
                fetchOfferInfo.setBanksListForCards(cardOffers.first)
                fetchOfferInfo.setNetworkListForCards(cardOffers.second)


            }
            if (jsonObject?.get("debitCard") is JsonArray) {
                val cardOffers = prepareOfferDetailsInfoForCards("debitCard", jsonObject)
                fetchOfferInfo.getBanksListForCards().addAll(cardOffers.first)
                fetchOfferInfo.getNetworkListForCards().addAll(cardOffers.second)
            }
            if (jsonObject?.get("netBanking") is JsonArray) {
                // Each of these four calls appends to paymentOptionofOffersInfo and returns that
                // same list, so the setter receives the growing list each time. For example, one
                // netBanking entry and two upi entries end as three items named netBanking, upi,
                // upi.
                fetchOfferInfo.setPaymentOptionOfferinfolist(prepareOfferDetailsinfo("netBanking", jsonObject, paymentOptionofOffersInfo))
            }

            if (jsonObject?.get("wallet") is JsonArray) {
                fetchOfferInfo.setPaymentOptionOfferinfolist(prepareOfferDetailsinfo("wallet", jsonObject, paymentOptionofOffersInfo))
            }

            if (jsonObject?.get("upi") is JsonArray) {
                fetchOfferInfo.setPaymentOptionOfferinfolist(prepareOfferDetailsinfo("upi", jsonObject, paymentOptionofOffersInfo))
            }

            // Locale.ROOT makes the lowercased key the same under any default locale.
            if (jsonObject?.get("BNPL".lowercase(Locale.ROOT)) is JsonArray) {
                fetchOfferInfo.setPaymentOptionOfferinfolist(prepareOfferDetailsinfo("BNPL".lowercase(Locale.ROOT), jsonObject, paymentOptionofOffersInfo))
            }

            if (jsonObject?.get("EMI".lowercase(Locale.ROOT)) is JsonObject) {

                fetchOfferInfo.setEMiOptionInOffersArrayList(prepareEmiOffers(jsonObject))
            }
            offerList.add(fetchOfferInfo)

        }

        fetchofferDetails.payuOfferList = offerList

        return fetchofferDetails as T
    }

    /**
     * Returns the caller's list after adding one entry per element of the option's array, taking
     * title and paymentCode. If the option is not an array, it returns a new empty list and leaves
     * the caller's list untouched.
     */
    private fun prepareOfferDetailsinfo(paymentOption: String, offerObject: JsonObject?, paymentOptionOfferinfoArrayList: ArrayList<PaymentOptionOfferinfo>): ArrayList<PaymentOptionOfferinfo> {
        if (offerObject?.get(paymentOption) !is JsonArray) {
            return ArrayList()
        }

        (offerObject?.get(paymentOption) as? JsonArray)?.forEach { optionElement ->
            val jsonObject = optionElement as? JsonObject
            var paymentOptionOfferinfo = PaymentOptionOfferinfo()
            paymentOptionOfferinfo.paymentOptionName = paymentOption
            paymentOptionOfferinfo.title = (jsonObject?.get("title") as? JsonPrimitive)?.contentOrNull ?: ""

            paymentOptionOfferinfo.paymentCode = (jsonObject?.get("paymentCode") as? JsonPrimitive)?.contentOrNull ?: ""
            paymentOptionOfferinfoArrayList.add(paymentOptionOfferinfo)


        }

        return paymentOptionOfferinfoArrayList

    }

        /**
         * Returns (banks, networks) gathered across every card entry. Each network or bank element
         * becomes one entry via prepareCardOfferDetails, and card entries that lack those arrays
         * add nothing.
         */
        private fun prepareOfferDetailsInfoForCards(paymentOption: String, offerObject: JsonObject?): Pair<ArrayList<PaymentOptionOfferinfo>, ArrayList<PaymentOptionOfferinfo>> {


        if (offerObject?.get(paymentOption) !is JsonArray) {
            return Pair(ArrayList(), ArrayList())
        }

        val cards = offerObject?.get(paymentOption) as? JsonArray
        val paymentOptionOfferinfoForBanks = ArrayList<PaymentOptionOfferinfo>()
        val paymentOptionOfferinfoForNetworks = ArrayList<PaymentOptionOfferinfo>()
        cards?.forEachIndexed { index, jsonElement ->
            val cardObject = jsonElement as? JsonObject
            val networksArrayForCards = cardObject?.get("networks") as? JsonArray
            val banksArray = cardObject?.get("banks") as? JsonArray



            networksArrayForCards?.forEach { network ->
                paymentOptionOfferinfoForNetworks.add(prepareCardOfferDetails(network as? JsonObject, paymentOption))
            }

            banksArray?.forEach { bank ->
                paymentOptionOfferinfoForBanks.add(prepareCardOfferDetails(bank as? JsonObject, paymentOption))
            }
        }
        return Pair(paymentOptionOfferinfoForBanks, paymentOptionOfferinfoForNetworks)


    }

    private fun prepareCardOfferDetails(jsonObject: JsonObject?, paymentOption: String): PaymentOptionOfferinfo {
        val paymentOptionOfferinfo = PaymentOptionOfferinfo()
        paymentOptionOfferinfo.paymentOptionName = paymentOption

        paymentOptionOfferinfo.title = (jsonObject?.get("title") as? JsonPrimitive)?.contentOrNull ?: ""
        // Card banks and networks carry their identifier under "code", not the "paymentCode" key
        // used for the other options.
        paymentOptionOfferinfo.paymentCode = (jsonObject?.get("code") as? JsonPrimitive)?.contentOrNull ?: ""
        return paymentOptionOfferinfo
    }

    /**
     * Reads emiObject[paymentOption].banks. Each bank gives one EMIOptionInOffers with emiType set
     * to the option name and one tenure entry per tenureOption element. Tenure entries get no
     * paymentOptionName here.
     */
    private fun prepareOffersInfoForEmi(paymentOption: String, emiObject: JsonObject?): ArrayList<EMIOptionInOffers> {

        val cardObject = emiObject?.get(paymentOption) as? JsonObject
        val emiOptionInOffers = ArrayList<EMIOptionInOffers>()


        val banksArray = cardObject?.get("banks") as? JsonArray
        banksArray?.forEach { bankElement ->
            val jsonObjectBank = bankElement as? JsonObject
            val eMIOptionInOffer = EMIOptionInOffers()
            eMIOptionInOffer.emiType = paymentOption
            eMIOptionInOffer.bankCode = (jsonObjectBank?.get("bankcode") as? JsonPrimitive)?.contentOrNull ?: ""
            val paymentOptionOfferinfoArrayList = ArrayList<PaymentOptionOfferinfo>()

            val tenureArray = jsonObjectBank?.get("tenureOption") as? JsonArray
            tenureArray?.forEach { tenureElement ->
                val paymentOptionOfferinfo = PaymentOptionOfferinfo()
                val tenureObject = tenureElement as? JsonObject
                paymentOptionOfferinfo.paymentCode = (tenureObject?.get("paymentCode") as? JsonPrimitive)?.contentOrNull  ?: ""
                paymentOptionOfferinfo.title = (tenureObject?.get("title") as? JsonPrimitive)?.contentOrNull ?: ""
                paymentOptionOfferinfoArrayList.add(paymentOptionOfferinfo)

            }

            eMIOptionInOffer.paymentOptionOfferinfoArrayList = paymentOptionOfferinfoArrayList
            emiOptionInOffers.add(eMIOptionInOffer)

        }
        return emiOptionInOffers
    }

    /**
     * Debit card EMI banks are listed before credit card ones. A missing emi object yields an
     * empty list, since both helper calls find nothing.
     */
    private fun prepareEmiOffers(offerObject: JsonObject?): ArrayList<EMIOptionInOffers> {


        val emiObject = offerObject?.get("EMI".lowercase(Locale.ROOT)) as? JsonObject
        val emiObjectArray = ArrayList<EMIOptionInOffers>()

        emiObjectArray.addAll(prepareOffersInfoForEmi("debitCard", emiObject))
        emiObjectArray.addAll(prepareOffersInfoForEmi("creditCard", emiObject))

        return emiObjectArray
    }

    private fun getDiscountDetails(offerObject: JsonObject?): DiscountDetailsofOffers {

        // Without a discountDetail object a default DiscountDetailsofOffers is returned, so every
        // FetchOfferInfo gets non-null discount details.
        val jsonObject = offerObject?.get("discountDetail") as? JsonObject

        return if (jsonObject != null) {
            json.decodeFromString<DiscountDetailsofOffers>(jsonObject.toString())
        } else
            DiscountDetailsofOffers()
    }
}
