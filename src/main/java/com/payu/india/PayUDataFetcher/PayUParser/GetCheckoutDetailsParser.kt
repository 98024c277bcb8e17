/*
 * Turns a checkout-details JSON response into one PayuResponsePg that callers read through the
 * generic getParsedData. The parse works on the "details" object. It first records down banks,
 * merchant settings and tax rates. Then, for each payment-option key that holds an "all" object,
 * it builds that option's list or entry. The private helpers share no state beyond the response
 * object passed in, and each writes its own fields on it. The list builders reread
 * "paymentOptions" and "downInfo" from the details object, and they mark an entry as down when its
 * code appears in the matching downInfo array.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.Bnpl
import com.payu.india.Model.Emi
import com.payu.india.Model.MerchantInfo
import com.payu.india.Model.MerchantParamInfo
import com.payu.india.Model.PayUEmiTenures
import com.payu.india.Model.PaymentDetails
import com.payu.india.Model.PayuResponsePg
import com.payu.india.Model.TaxSpecification
import com.payu.india.Model.Upi
import com.payu.india.Payu.PayuConstants
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Has no fields, so every call to getParsedData starts from a fresh PayuResponsePg and one
 * instance can parse many responses.
 */
class GetCheckoutDetailsParser {
    /**
     * Parses the JSON response body to parsed data. The returned data is a `PayuResponsePg`
     * cast into T.
     *
     * @param responseString The JSON string response to be parsed.
     */
    fun <T> getParsedData(responseString: String): T {
        // The JSON library throws here when the text is not valid JSON or its root is not an
        // object, and nothing in this class catches that.
        val jsonElementResponse = Json.decodeFromString<JsonObject>(responseString)

        // Current implementation returns a data of type PayuResponsePg
        val payuResponsePg = PayuResponsePg()


        // Extract details from the API response.
        var mOffersArray: JsonArray? = null
        // A missing or non-object "details" leaves every field of the response at its default, and
        // that empty response is still returned.
        if (jsonElementResponse.containsKey("details")) {
            val result = jsonElementResponse["details"] as? JsonObject
            if (result != null) {
                // The offers array is handed only to the UPI step below.
                mOffersArray = result["offers"] as? JsonArray
                val downInfoObject = result["downInfo"] as? JsonObject
                // Down info is read before the payment options. setUpi receives this same object,
                // while the other list builders read "downInfo" from result themselves.
                setBankDownInformation(downInfoObject, payuResponsePg)

                val configObject = result["config"] as? JsonObject
                val merchantObject = result["merchant"] as? JsonObject

                // Retrieve merchant parameters
                val merchantInfo = MerchantInfo()
                // merchantInfo is attached only when the merchant object is non-empty. The config
                // object supplies the quick-pay and device flags inside it.
                setMerchantInfo(
                    merchantObject,
                    configObject,
                    merchantInfo,
                    payuResponsePg
                )

                //Retrieve tax specification data
                setTaxSpecification(configObject, payuResponsePg)

                //Retrieve payment information
                val otherPaymentOptions = result["paymentOptions"] as? JsonObject
                // Each setter tests its own key with isJSONObjectAvailableForKey, so an option
                // absent from the response leaves its field untouched. The setters write distinct
                // fields, so their order does not change the result.
                if (otherPaymentOptions != null && otherPaymentOptions.isNotEmpty()) {
                    setCreditCard(otherPaymentOptions, result, payuResponsePg)
                    setDebitCard(otherPaymentOptions, result, payuResponsePg)
                    setNetBanks(otherPaymentOptions, result, payuResponsePg)
                    setNbSiList(otherPaymentOptions, result, payuResponsePg)
                    setSiList(otherPaymentOptions, result, payuResponsePg)
                    setNeftRtgs(otherPaymentOptions, result, payuResponsePg)
                    setCashCard(otherPaymentOptions, result, payuResponsePg)
                    setIvr(otherPaymentOptions, result, payuResponsePg)
                    setIvrDc(otherPaymentOptions, result, payuResponsePg)
                    setUpi(otherPaymentOptions, downInfoObject, mOffersArray, payuResponsePg)
                    setEmi(otherPaymentOptions, result, payuResponsePg)
                    setLazyPay(otherPaymentOptions, result, payuResponsePg)
                    setBnpl(otherPaymentOptions, result, payuResponsePg)
                    setMealCard(otherPaymentOptions, result, payuResponsePg)
                    setClw(otherPaymentOptions, result, payuResponsePg)
                }
            }
        }
        // T is erased at runtime, so this cast is unchecked. A caller that asks for a type other
        // than PayuResponsePg only fails where it uses the value.
        return payuResponsePg as T
    }

    // Checks if keys names(cc, dc, nb,upi, emi) are available in the response
    private fun isJSONObjectAvailableForKey(
        otherPaymentOptions: JsonObject?, key: String
    ): Boolean {
        // Returns true only when paymentOptions[key] is an object that itself holds an object
        // under "all". For example, {"cc":{"all":{}}} is true for "cc" even with no banks, while
        // {"cc":{"all":[]}} is false.
        var isAvailable = false
        if (otherPaymentOptions != null &&
            otherPaymentOptions.containsKey(key)
        ) {
            val obj = otherPaymentOptions[key] as? JsonObject
            if (obj != null && obj["all"] as? JsonObject != null) {
                isAvailable = true
            }
        }
        return isAvailable
    }


    /**
     * Looks up the rate text for one tax key in config.taxSpecification and falls back to its
     * "default" entry only when the key is absent. With {"cc":"1.5","default":"0"}, "cc" gives
     * "1.5" and "dc" gives "0". A key that is present but not a primitive keeps the fallback text
     * and never consults "default".
     */
    private fun getTaxFromConfigObject(
        configObject: JsonObject, tax: String
    ): String {
        // The result is the four-letter text "null", not a Kotlin null, whenever no rate is found,
        // including when config or taxSpecification is empty or missing.
        var rateString = "null"
        if (configObject.isNotEmpty()) {
            // Extract the taxSpecification object from the config object
            val taxSpecificationObject =
                configObject["taxSpecification"] as? JsonObject
            if (taxSpecificationObject != null) {
                // Check if the key is available for the given tax
                if (taxSpecificationObject.containsKey(tax)) {
                    // content returns the JSON form of a primitive without quotes, so 18 becomes
                    // "18" and a JSON null also becomes the text "null".
                    rateString = (taxSpecificationObject[tax] as? JsonPrimitive)?.content ?: rateString
                } else {
                    // if key is not available return the default value
                    if (taxSpecificationObject.containsKey("default")) {
                        rateString = (taxSpecificationObject["default"] as? JsonPrimitive)?.content ?: rateString
                    }
                }
            }
        }
        return rateString
    }

    /**
     * Copies the non-empty strings from downInfo.issuingBanks into downIssuingBanks. A missing or
     * empty array leaves the field unset, while an array holding only nulls or empty strings sets
     * an empty list.
     */
    private fun setBankDownInformation(downInfoObject: JsonObject?, payuResponsePg: PayuResponsePg) {
        if (downInfoObject != null && downInfoObject.isNotEmpty()) {
            val issuingBanksArray = downInfoObject["issuingBanks"] as? JsonArray
            if (issuingBanksArray != null && issuingBanksArray.isNotEmpty()) {
                val downBankList = ArrayList<String>()
                for (issuingBank in issuingBanksArray) {
                    // contentOrNull turns JSON null into null, and the safe cast turns nested
                    // arrays or objects into null, so both kinds of entry are skipped.
                    val downedBankName = (issuingBank as? JsonPrimitive)?.contentOrNull
                    if (!downedBankName.isNullOrEmpty()) {
                        downBankList.add(downedBankName)
                    }
                }
                payuResponsePg.downIssuingBanks = downBankList
            }
        }
    }

    /**
     * Runs twelve lookups against the same config, one per payment type; the meal-card rate is
     * read from the key "mc". Any config object, even an empty one, sets taxSpecification, and
     * each missing rate becomes the text "null".
     */
    private fun setTaxSpecification(configObject: JsonObject?, payuResponsePg: PayuResponsePg) {
        if (configObject != null) {
            val taxSpecification = TaxSpecification()
            taxSpecification.ccTaxValue = getTaxFromConfigObject(configObject, "cc")
            taxSpecification.dcTaxValue = getTaxFromConfigObject(configObject, "dc")
            taxSpecification.nbTaxValue = getTaxFromConfigObject(configObject, "nb")
            taxSpecification.upiTaxValue = getTaxFromConfigObject(configObject, "upi")
            taxSpecification.emiTaxValue = getTaxFromConfigObject(configObject, "emi")
            taxSpecification.cashTaxValue = getTaxFromConfigObject(configObject, "cash")
            taxSpecification.enachTaxValue = getTaxFromConfigObject(configObject, "enach")
            taxSpecification.lazypayTaxValue = getTaxFromConfigObject(configObject, "lazypay")
            taxSpecification.siTaxValue = getTaxFromConfigObject(configObject, "si")
            taxSpecification.neftRtgsTaxValue = getTaxFromConfigObject(configObject, "neftrtgs")
            taxSpecification.mealCardTaxValue = getTaxFromConfigObject(configObject, "mc")
            taxSpecification.bnplTaxValue = getTaxFromConfigObject(configObject, "bnpl")
            payuResponsePg.taxSpecification = taxSpecification
        }
    }


    private fun setMerchantInfo(
        merchantObject: JsonObject?,
        configObject: JsonObject?,
        merchantInfo: MerchantInfo,
        payuResponsePg: PayuResponsePg,
    ) {
        // With an empty or missing merchant object nothing is attached, so the config-based flags
        // below are skipped as well.
        if (merchantObject != null && merchantObject.isNotEmpty()) {
            // Check and set logo if available
            var logoValue = (merchantObject["logo"] as? JsonPrimitive)?.contentOrNull
            // The logo is set only when it is present as a non-null primitive; otherwise it keeps
            // the MerchantInfo default.
            if (logoValue != null) {
                logoValue = (merchantObject["logo"] as? JsonPrimitive)?.contentOrNull ?: ""
                merchantInfo.logo = logoValue
            }

            // Check and set walletIdentifier if available
            val walletIdentifierValue = (merchantObject["walletIdentifier"] as? JsonPrimitive)?.contentOrNull
            if (walletIdentifierValue != null) {
                merchantInfo
                    .walletIdentifier =
                    (merchantObject["walletIdentifier"] as? JsonPrimitive)?.contentOrNull ?: ""
            }

            // Check and set displayName
            val displayNameValue = (merchantObject["displayName"] as? JsonPrimitive)?.contentOrNull
            // displayName is always written, and it is set to an empty string when the key is
            // missing or null.
            merchantInfo.displayName = displayNameValue ?: ""

            // Extract the allowed retry count

            var retryCount = ""
            // retryAllowed given as 3 or "3" yields 3. Text that is not an integer, such as "yes",
            // yields 0. A missing key or a JSON null leaves retryCount at its default.
            if (merchantObject.containsKey("retryAllowed")) {
                retryCount = (merchantObject["retryAllowed"] as? JsonPrimitive)?.contentOrNull ?: ""
            }
            if (retryCount.isNotEmpty()) {
                merchantInfo.retryCount = retryCount.toIntOrNull() ?: 0
            }

            val merchantParamObject = merchantObject["merchant_param"] as? JsonObject
            val merchantParamsInfo = MerchantParamInfo()


            if (merchantParamObject != null &&
                merchantParamObject.containsKey("isAdsEnabled")
            ) {
                // toString gives the JSON form of the element. A number 1 becomes "1" and matches,
                // while a string "1" keeps its quotes and does not.
                val isAdsEnabled = merchantParamObject["isAdsEnabled"].toString()
                merchantParamsInfo.isAdsEnabled = isAdsEnabled.equals("1", ignoreCase = true)
            }

            // Set the quick pay feature
            if (configObject != null
                && configObject.containsKey("isQuickPayEnabled")
            ) {
                // String.toBoolean is true only for "true" in any letter case, so "1" or "yes"
                // gives false.
                val quickPayEnabled =
                    (configObject["isQuickPayEnabled"] as? JsonPrimitive)?.contentOrNull?.toBoolean() ?: false
                merchantParamsInfo.isQuickPayEnabled = quickPayEnabled
            }

            // Set the deviceID feature flag
            if (configObject != null && configObject.containsKey(PayuConstants.DEVICE_FP)) {
                // This applies the same true-only-for-"true" rule, under the config key named by
                // PayuConstants.DEVICE_FP.
                val deviceIdEnabled =
                    (configObject[PayuConstants.DEVICE_FP] as? JsonPrimitive)?.contentOrNull?.toBoolean() ?: false
                merchantParamsInfo.isDeviceIdEnabled = deviceIdEnabled
            }
            // merchantParamsInfo is attached even when none of the flags are present, carrying its
            // defaults.
            merchantInfo.merchantParamInfo = merchantParamsInfo

            // Extract one click payment bank codes only if the key holds an array
            val oneClickBankCodesArray = merchantObject["minkasuIbiboCodes"] as? JsonArray
            // A non-array value leaves oneClickPayBankCodes unset. Null or nested entries in the
            // array become empty strings.
            if (oneClickBankCodesArray != null) {
                val arrayList = getArrayListFromJsonArray(oneClickBankCodesArray)
                merchantInfo.oneClickPayBankCodes = arrayList
            }
            payuResponsePg.merchantInfo = merchantInfo
        }
    }

    /**
     * getBankDownStatus ignores the "cc" key, so every credit-card entry gets bankDown false.
     */
    private fun setCreditCard(otherPaymentOptions: JsonObject?, result: JsonObject?, payuResponsePg: PayuResponsePg) {
        if (isJSONObjectAvailableForKey(otherPaymentOptions, "cc")) {
            val paymentDetailsArrayList =
                prepareListWithKeyData(result, "cc")
            payuResponsePg.creditCard = paymentDetailsArrayList
        }
    }

    /**
     * As with credit cards, "dc" is excluded from the down check, so debit-card entries are never
     * marked down.
     */
    private fun setDebitCard(otherPaymentOptions: JsonObject?, result: JsonObject?, payuResponsePg: PayuResponsePg) {
        if (isJSONObjectAvailableForKey(otherPaymentOptions, "dc")) {
            val paymentDetailsArrayList =
                prepareListWithKeyData(result, "dc")
            payuResponsePg.debitCard = paymentDetailsArrayList
        }
    }

    private fun setNetBanks(otherPaymentOptions: JsonObject?, result: JsonObject?, payuResponsePg: PayuResponsePg) {
        if (isJSONObjectAvailableForKey(otherPaymentOptions, "nb")) {
            val paymentDetailsArrayList =
                prepareListWithKeyData(result, "nb")
            // Sorts by bankName with case-sensitive String comparison, so "Zeta" comes before
            // "alpha".
            paymentDetailsArrayList.sortWith(PaymentDetailsComparator())
            payuResponsePg.netBanks = paymentDetailsArrayList
        }
    }

    /**
     * The "enach" option fills siBankList, while the separate "si" option below fills
     * standingInstructions.
     */
    private fun setNbSiList(otherPaymentOptions: JsonObject?, result: JsonObject?, payuResponsePg: PayuResponsePg) {
        if (isJSONObjectAvailableForKey(otherPaymentOptions, "enach")) {
            val paymentDetailsArrayList =
                prepareListWithKeyData(result, "enach")
            payuResponsePg.siBankList = paymentDetailsArrayList
        }
    }

    private fun setSiList(otherPaymentOptions: JsonObject?, result: JsonObject?, payuResponsePg: PayuResponsePg) {
        if (isJSONObjectAvailableForKey(otherPaymentOptions, "si")) {
            val paymentDetailsArrayList =
                prepareListWithKeyData(result, "si")
            payuResponsePg.standingInstructions = paymentDetailsArrayList
        }
    }

    private fun setNeftRtgs(otherPaymentOptions: JsonObject?, result: JsonObject?, payuResponsePg: PayuResponsePg) {
        if (isJSONObjectAvailableForKey(otherPaymentOptions, "neftrtgs")) {
            val paymentDetailsArrayList =
                prepareListWithKeyData(result, "neftrtgs")
            payuResponsePg.neftRtgs = paymentDetailsArrayList
        }
    }

    private fun setCashCard(otherPaymentOptions: JsonObject?, result: JsonObject?, payuResponsePg: PayuResponsePg) {
        // Wallets come from the "cash" option. Their down status is looked up in downInfo["cash"].
        if (isJSONObjectAvailableForKey(otherPaymentOptions, "cash")) {
            // show cash card
            val paymentDetailsArrayList =
                prepareListWithKeyData(result, "cash")
            // The PhonePe entry is taken before sorting. Sorting reorders the list but keeps the
            // same object, so that entry also stays in cashCard. With no match, phonePe keeps its
            // earlier value.
            val phonePeData = getPhonePeIntentFromList(paymentDetailsArrayList)
            if (phonePeData != null) {
                payuResponsePg.phonePe = phonePeData
            }
            paymentDetailsArrayList.sortWith(PaymentDetailsComparator())
            payuResponsePg.cashCard = paymentDetailsArrayList
        }
    }

    /**
     * The "ivr" and "ivrdc" options are built the same way, with their down status read from
     * downInfo under the same key.
     */
    private fun setIvr(otherPaymentOptions: JsonObject?, result: JsonObject?, payuResponsePg: PayuResponsePg) {
        if (isJSONObjectAvailableForKey(otherPaymentOptions, "ivr")) {
            val paymentDetailsArrayList =
                prepareListWithKeyData(result, "ivr")
            payuResponsePg.ivr = paymentDetailsArrayList
        }
    }

    private fun setIvrDc(otherPaymentOptions: JsonObject?, result: JsonObject?, payuResponsePg: PayuResponsePg) {
        if (isJSONObjectAvailableForKey(otherPaymentOptions, "ivrdc")) {
            val paymentDetailsArrayList =
                prepareListWithKeyData(result, "ivrdc")
            payuResponsePg.ivrdc = paymentDetailsArrayList
        }
    }

    private fun setUpi(
        otherPaymentOptions: JsonObject?,
        downInfoObject: JsonObject?,
        mOffersArray: JsonArray?,
        payuResponsePg: PayuResponsePg
    ) {
        // Up to four UPI flavours are read from upi.all: "UPI", "TEZ", "TEZOMNI" and "INTENT",
        // each into its own field. Each is checked against downInfo["upi"] using the flavour name,
        // lowercase "upi" for collect, compared case-insensitively.
        if (isJSONObjectAvailableForKey(otherPaymentOptions, "upi")) {
            // UPI collect, Google Tez, Tez Omni and generic intent
            val bankSpecificData = otherPaymentOptions?.get("upi") as? JsonObject
            val upiObjectAll =
                if (bankSpecificData != null) bankSpecificData["all"] as? JsonObject else null
            // If the key exists but its value is not an object, getUpiCollectionObject still
            // returns a Upi with an empty title and charge, and the field is set.
            if (upiObjectAll != null && upiObjectAll.containsKey("UPI")) {
                val upiCollectionObject =
                    upiObjectAll["UPI"] as? JsonObject

                val upiCollection = getUpiCollectionObject(upiCollectionObject, mOffersArray)
                upiCollection.isBankDown =
                    getBankDownStatus(downInfoObject, "upi", "upi")
                payuResponsePg.upi = upiCollection
            }
            if (upiObjectAll != null && upiObjectAll.containsKey("TEZ")) {
                val upiCollectionObject =
                    upiObjectAll["TEZ"] as? JsonObject
                val upiCollection = getUpiCollectionObject(upiCollectionObject, mOffersArray)
                upiCollection.isBankDown =
                    getBankDownStatus(downInfoObject, "upi", "TEZ")
                payuResponsePg.googleTez = upiCollection
            }
            if (upiObjectAll != null && upiObjectAll.containsKey("TEZOMNI")) {
                val upiCollectionObject =
                    upiObjectAll["TEZOMNI"] as? JsonObject
                val upiCollection = getUpiCollectionObject(upiCollectionObject, mOffersArray)
                upiCollection.isBankDown =
                    getBankDownStatus(downInfoObject, "upi", "TEZOMNI")
                payuResponsePg.googleTezOmni = upiCollection
            }
            if (upiObjectAll != null && upiObjectAll.containsKey("INTENT")) {
                val upiCollectionObject =
                    upiObjectAll["INTENT"] as? JsonObject
                val upiCollection = getUpiCollectionObject(upiCollectionObject, mOffersArray)
                upiCollection.isBankDown =
                    getBankDownStatus(downInfoObject, "upi", "INTENT")
                payuResponsePg.genericIntent = upiCollection
            }
        }
    }

    /**
     * Missing or non-primitive title and additionalCharge become empty strings, so the returned
     * Upi is never null.
     */
    private fun getUpiCollectionObject(
        upiCollectionObject: JsonObject?,
        mOffersArray: JsonArray?
    ): Upi {
        val upi = Upi()
        upi.title = (upiCollectionObject?.get("title") as? JsonPrimitive)?.contentOrNull ?: ""
        upi.additionalCharge = (upiCollectionObject?.get("additionalCharge") as? JsonPrimitive)?.contentOrNull ?: ""
        return upi
    }

    /**
     * ccemi and dcemi are assigned only when their lists are non-empty. The "other" and "cardless"
     * groups are merged into one cardlessemi list.
     */
    private fun setEmi(otherPaymentOptions: JsonObject?, result: JsonObject?, payuResponsePg: PayuResponsePg) {
        if (isJSONObjectAvailableForKey(otherPaymentOptions, "emi")) {
            val ccemiList = getEmiList(result, "cc")
            if (ccemiList != null && ccemiList.isNotEmpty()) {
                payuResponsePg.ccemi = ccemiList
            }

            val dcemiList = getEmiList(result, "dc")
            if (dcemiList != null && dcemiList.isNotEmpty()) {
                payuResponsePg.dcemi = dcemiList
            }

            // Entries from "other" come first. For example, two "other" banks plus one "cardless"
            // bank gives three entries in that order.
            val cardlessemiList = ArrayList<Emi>()
            val otherEmiArrayList = getEmiList(
                result,
                "other"
            )
            if (otherEmiArrayList != null && !otherEmiArrayList.isEmpty()) {
                cardlessemiList.addAll(otherEmiArrayList)
            }
            val cardlessEmiArrayList = getEmiList(
                result,
                "cardless"
            )
            if (cardlessEmiArrayList != null && !cardlessEmiArrayList.isEmpty()) {
                cardlessemiList.addAll(cardlessEmiArrayList)
            }
            if (!cardlessemiList.isEmpty()) {
                payuResponsePg.cardlessemi = cardlessemiList
            }
        }
    }

    private fun setLazyPay(otherPaymentOptions: JsonObject?, result: JsonObject?, payuResponsePg: PayuResponsePg) {
        if (isJSONObjectAvailableForKey(otherPaymentOptions, "lazypay")) {
            val paymentDetailsArrayList =
                prepareListWithKeyData(result, "lazypay")
            payuResponsePg.lazyPay = paymentDetailsArrayList
        }
    }

    private fun setBnpl(otherPaymentOptions: JsonObject?, result: JsonObject?, payuResponsePg: PayuResponsePg) {
        if (isJSONObjectAvailableForKey(otherPaymentOptions, "bnpl")) {
            val bnplArrayList =
                prepareBnplListWithKeyData(result, "bnpl")
            if (!bnplArrayList.isEmpty()) {
                payuResponsePg.bnpl = bnplArrayList
            }
        }
    }

    private fun setMealCard(otherPaymentOptions: JsonObject?, result: JsonObject?, payuResponsePg: PayuResponsePg) {
        if (isJSONObjectAvailableForKey(otherPaymentOptions, "mc")) {
            val paymentDetailsArrayList = prepareListWithKeyData(result, "mc")
            payuResponsePg.mealCard = paymentDetailsArrayList
        }
    }

    private fun setClw(otherPaymentOptions: JsonObject?, result: JsonObject?, payuResponsePg: PayuResponsePg) {
        if (isJSONObjectAvailableForKey(otherPaymentOptions, "clw")) {
            val paymentDetailsArrayList = prepareListWithKeyData(result, "clw")
            payuResponsePg.closedLoopWallet = paymentDetailsArrayList
        }
    }

    /**
     * Walks result.paymentOptions.emi.all.<emiType>.all and returns null when any step is missing
     * or not an object. Otherwise it builds one Emi per bank key, and that key becomes bankName.
     */
    private fun getEmiList(result: JsonObject?, emiType: String): ArrayList<Emi>? {
        val otherPaymentOptions = result?.get("paymentOptions") as? JsonObject
        val emiObject = otherPaymentOptions?.get("emi") as? JsonObject
        val emiObjectAll = emiObject?.get("all") as? JsonObject
        val typeEmiObject = emiObjectAll?.get(emiType) as? JsonObject
        val allBankEmi = typeEmiObject?.get("all") as? JsonObject ?: return null

        val emiArrayList = ArrayList<Emi>()
        for (bankCode in allBankEmi.keys) {
            val bankEmiObject = allBankEmi[bankCode] as? JsonObject
            val bankEmi = Emi()
            bankEmi.bankName = bankCode
            bankEmi.bankTitle = (bankEmiObject?.get("title") as? JsonPrimitive)?.contentOrNull ?: ""
            bankEmi.shortTitle = (bankEmiObject?.get("shortTitle") as? JsonPrimitive)?.contentOrNull ?: ""
            bankEmi.minAmount = (bankEmiObject?.get("minimumAmount") as? JsonPrimitive)?.contentOrNull ?: ""
            bankEmi.maxAmount = (bankEmiObject?.get("maximumAmount") as? JsonPrimitive)?.contentOrNull ?: ""


            val tenureObject = bankEmiObject?.get("tenureOptions") as? JsonObject
            val bankEligibilityObject =  bankEmiObject?.get("eligibility") as? JsonObject
            // Without an eligibility object, status and reason keep the Emi defaults. With one,
            // status is true only for the text "true".
            if (bankEligibilityObject != null) {
                bankEmi.status =(bankEligibilityObject["status"] as? JsonPrimitive)?.contentOrNull?.toBoolean() ?: false
                bankEmi.reason = (bankEligibilityObject["reason"] as? JsonPrimitive)?.contentOrNull ?: ""
            }

            val payuEmiTenuresList = ArrayList<PayUEmiTenures>()
            if (tenureObject != null) {
                // Each tenure key becomes the tenure's bankCode. The same key is what gets matched
                // against downInfo["emi"], not the bank's own key.
                for (tenure in tenureObject.keys) {
                    val payUEmiTenuresObject = tenureObject[tenure] as? JsonObject
                    val tenureEligibilityObject =  payUEmiTenuresObject?.get("eligibility") as? JsonObject
                    val emiTenures = PayUEmiTenures()
                    emiTenures.bankCode = tenure
                    emiTenures.additionalCharge = (payUEmiTenuresObject?.get("additionalCharge") as? JsonPrimitive)?.contentOrNull ?: ""
                    emiTenures.isBankDown =
                        getBankDownStatus(result?.get("downInfo") as? JsonObject, "emi", tenure)
                    emiTenures.minAmount = (payUEmiTenuresObject?.get("minimumAmount") as? JsonPrimitive)?.contentOrNull ?: ""
                    emiTenures.maxAmount = (payUEmiTenuresObject?.get("maximumAmount") as? JsonPrimitive)?.contentOrNull ?: ""
                    emiTenures.tenure = (payUEmiTenuresObject?.get("tenure") as? JsonPrimitive)?.contentOrNull ?: ""
                    emiTenures.interestRate = (payUEmiTenuresObject?.get("interestRate") as? JsonPrimitive)?.contentOrNull ?: ""
                    emiTenures.monthlyEmi = (payUEmiTenuresObject?.get("monthlyEmi") as? JsonPrimitive)?.contentOrNull ?: ""
                    emiTenures.interestCharged = (payUEmiTenuresObject?.get("interestCharged") as? JsonPrimitive)?.contentOrNull ?: ""
                    emiTenures.paybackAmount = (payUEmiTenuresObject?.get("paybackAmount") as? JsonPrimitive)?.contentOrNull ?: ""
                    emiTenures.bankCharge = (payUEmiTenuresObject?.get("bankCharge") as? JsonPrimitive)?.contentOrNull ?: ""
                    if (tenureEligibilityObject != null) {
                        emiTenures.status = (tenureEligibilityObject["status"] as? JsonPrimitive)?.contentOrNull?.toBoolean() ?: false
                        emiTenures.reason = (tenureEligibilityObject["reason"] as? JsonPrimitive)?.contentOrNull ?: ""
                    }
                    payuEmiTenuresList.add(emiTenures)
                }
            }

            bankEmi.payUEmiTenuresList = payuEmiTenuresList
            emiArrayList.add(bankEmi)
        }
        // The list can be empty when the "all" object has no keys; setEmi treats empty the same as
        // null.
        return emiArrayList
    }

    /**
     * Checks whether the given bank code is listed as down for the given pg type.
     *
     * @param downInfoObject downAPI response jsonObject
     * @param key            pg type
     * @param bankCode       bank code
     * @return downtime value
     */
    private fun getBankDownStatus(
        downInfoObject: JsonObject?,
        key: String?,
        bankCode: String?
    ): Boolean {
        // The "cc" and "dc" keys are never checked, so card entries always report false. For other
        // keys, downInfo[key] must be an array: {"nb":["BANK1"]} with key "nb" and code "bank1"
        // gives true, while {"nb":"BANK1"} gives false.
        if (downInfoObject != null && downInfoObject.isNotEmpty()) {
            if (key != null && !key.equals("cc", ignoreCase = true) && !key.equals(
                    "dc",
                    ignoreCase = true
                )
            ) {
                // Check if downInfoObject.get(key) is an array
                val jsonArray = downInfoObject[key] as? JsonArray
                if (jsonArray != null && jsonArray.isNotEmpty()) {
                    // Iterate over the JSON array and compare each value with the bank code
                    for (element in jsonArray) {
                        // Check if the value is not null
                        if ((element as? JsonPrimitive)?.contentOrNull != null) {
                            if ((element as? JsonPrimitive)?.contentOrNull.equals(
                                    bankCode,
                                    ignoreCase = true
                                )
                            ) {
                                return true
                            }
                        }
                    }
                }
            }
        }
        return false
    }


    /**
     * Builds one PaymentDetails per key under paymentOptions[key].all, using the same key for the
     * down lookup. It returns an empty list, never null, when any step of that path is missing.
     */
    private fun prepareListWithKeyData(result: JsonObject?, key: String): ArrayList<PaymentDetails> {
        val otherPaymentOptions = result?.get("paymentOptions") as? JsonObject
        val bankSpecificData = otherPaymentOptions?.get(key) as? JsonObject
        val allData = bankSpecificData?.get("all") as? JsonObject
        val paymentDetailsArrayList = ArrayList<PaymentDetails>()
        if (allData != null) {
            for (bankCode in allData.keys) {
                // A bank value that is not an object still yields an entry carrying only its code,
                // with an empty name and charge and a down status from downInfo.
                val bank = allData[bankCode] as? JsonObject
                val paymentDetails = PaymentDetails()
                paymentDetails.bankCode = bankCode
                paymentDetails.bankName = (bank?.get("title") as? JsonPrimitive)?.contentOrNull ?: ""
                paymentDetails.additionalCharge = (bank?.get("additionalCharge") as? JsonPrimitive)?.contentOrNull ?: ""
                paymentDetails.bankDown =
                    getBankDownStatus(result?.get("downInfo") as? JsonObject, key, bankCode)

                val verificationModeArray = bank?.get("verificationMode") as? JsonArray
                // verificationModeList keeps its default when the array is missing or empty.
                if (verificationModeArray != null && !verificationModeArray.isEmpty()) {
                    paymentDetails.verificationModeList = getArrayListFromJsonArray(verificationModeArray)
                }
                paymentDetailsArrayList.add(paymentDetails)
            }
        }
        return paymentDetailsArrayList
    }

    /**
     * Follows the same walk as prepareListWithKeyData but adds amount limits and eligibility. It
     * does no down-status lookup.
     */
    private fun prepareBnplListWithKeyData(result: JsonObject?, key: String): ArrayList<Bnpl> {
        val otherPaymentOptions = result?.get("paymentOptions") as? JsonObject
        val bankSpecificData = otherPaymentOptions?.get(key) as? JsonObject
        val allData = bankSpecificData?.get("all") as? JsonObject
        val paymentDetailsArrayList = ArrayList<Bnpl>()
        if (allData != null) {
            for (bankCode in allData.keys) {
                val bank = allData[bankCode] as? JsonObject
                val bnpl = Bnpl()
                bnpl.bankCode = bankCode
                bnpl.bankName = (bank?.get("title") as? JsonPrimitive)?.contentOrNull ?: ""
                bnpl.additionalCharge = (bank?.get("additionalCharge") as? JsonPrimitive)?.contentOrNull ?: ""
                bnpl.minAmount = (bank?.get("minimumAmount") as? JsonPrimitive)?.contentOrNull ?: ""
                bnpl.maxAmount = (bank?.get("maximumAmount") as? JsonPrimitive)?.contentOrNull ?: ""

                val eligibilityObject = bank?.get("eligibility") as? JsonObject
                if (eligibilityObject != null) {
                    // status is true only for the text "true", and without an eligibility object
                    // status and reason keep the Bnpl defaults.
                    bnpl.status =
                        (eligibilityObject["status"] as? JsonPrimitive)?.contentOrNull?.toBoolean() ?: false
                    bnpl.reason = (eligibilityObject["reason"] as? JsonPrimitive)?.contentOrNull ?: ""
                }
                paymentDetailsArrayList.add(bnpl)
            }
        }
        return paymentDetailsArrayList
    }

    /**
     * Keeps the array's length by turning nulls and nested arrays or objects into empty strings.
     * For example, ["a",null,{}] becomes ["a","",""], and a null array gives an empty list.
     */
    private fun getArrayListFromJsonArray(jsonArray: JsonArray?): ArrayList<String> {
        val list = ArrayList<String>()
        if (jsonArray != null) {
            for (element in jsonArray) {
                try {
                    list.add((element as? JsonPrimitive)?.contentOrNull ?: "")
                } catch (e: Exception) {
                }
            }
        }
        return list
    }

    /**
     * Finds the first entry whose bankCode equals "PPINTENT" in any letter case. It returns null
     * for a null or empty list or when nothing matches.
     */
    private fun getPhonePeIntentFromList(paymentDetailsList: ArrayList<PaymentDetails>?): PaymentDetails? {
        var phonePeIntent: PaymentDetails? = null
        if (paymentDetailsList != null && paymentDetailsList.size != 0) {
            for (paymentDetail in paymentDetailsList) {
                if (paymentDetail.bankCode.equals("PPINTENT", ignoreCase = true)) {
                    phonePeIntent = paymentDetail
                    break
                }
            }
        }
        return phonePeIntent
    }

    /**
     * Orders entries by bankName using case-sensitive String.compareTo. A null first argument
     * returns -1 and a null second argument returns 1 when the other is non-null.
     */
    class PaymentDetailsComparator : Comparator<PaymentDetails?> {
        override fun compare(o1: PaymentDetails?, o2: PaymentDetails?): Int {
            if (o1 != null) {
                return if (o2 != null) {
                    o1.bankName.compareTo(o2.bankName)
                } else {
                    1
                }
            } else {
                return -1
            }
        }
    }
}
