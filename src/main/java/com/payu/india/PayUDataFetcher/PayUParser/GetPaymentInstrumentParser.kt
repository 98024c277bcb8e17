/*
 * Turns a payment-options JSON response into a PayuResponsePg model. getParsedData decodes the
 * text with kotlinx.serialization and takes its "details" object. It hands the "downInfo",
 * "merchant", "config" and "paymentOptions" parts to a chain of private setters, each filling its
 * own fields of one shared PayuResponsePg. Option setters first check that their key exists under
 * "paymentOptions", then build lists through shared helpers: prepareListWithKeyData for bank
 * lists, getEmiList for EMI plans, prepareBnplListWithKeyData for BNPL and getUpi for UPI entries.
 * List items take their down flag from getBankDownStatus and their image timestamp from
 * dateParser, and missing or mistyped values mostly become empty strings, false, 0 or empty lists
 * rather than errors.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.DateTime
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
import kotlinx.serialization.json.jsonObject

/**
 * Keeps no state between calls; each getParsedData call builds and returns a new PayuResponsePg,
 * so one instance can serve many responses.
 */
class GetPaymentInstrumentParser {

    /**
     * Returns the filled PayuResponsePg through an unchecked cast to T, so callers must ask for
     * PayuResponsePg; any other T fails with a ClassCastException only where the result is used.
     * Text that is not valid JSON, or whose top level is not an object, makes decodeFromString
     * throw, and that exception is not caught here.
     */
    fun <T> getParsedData(responseString: String): T? {

        //Parse the full response into a JsonObject
        val responseObject = Json.decodeFromString<JsonObject>(responseString)

        // Created before any check so that every return path, including the early one below, hands
        // back a model rather than null.
        val payuResponse = PayuResponsePg()

        // Without a "details" object nothing else can be read, so the caller gets a PayuResponsePg
        // with no fields set.
        if (!responseObject.containsKey("details") || responseObject["details"] !is JsonObject) {
            return payuResponse as T
        }

        val detailsObject = responseObject["details"]!!.jsonObject
        // A missing or non-array "offers" becomes null; it is passed on only to setUpi.
        val offersArray = detailsObject["offers"] as? JsonArray
        // Read once here for the issuing-bank list and the UPI down flags; the list helpers read
        // "downInfo" again from detailsObject on their own.
        val downInfoObject = detailsObject["downInfo"] as? JsonObject

        // Bank Down Information
        setBankDownInformation(downInfoObject, payuResponse)

        //Get full config object from merchant details
        val configObject = detailsObject["config"] as? JsonObject

        // Merchant Info
        val merchantInfo = MerchantInfo()
        // merchantInfo is attached to the response only when "merchant" is a non-empty object; the
        // config object supplies its feature flags.
        setMerchantInfo(detailsObject["merchant"] as? JsonObject, configObject, merchantInfo, payuResponse)

        // Tax Specification
        setTaxSpecification(configObject, payuResponse)

        //Get Payment Options and set them all
        val paymentOptionsObject = detailsObject["paymentOptions"] as? JsonObject
        // A missing, non-object or empty "paymentOptions" skips every option setter, while
        // bank-down, merchant and tax data above are still set. Each setter below writes its own
        // fields of payuResponse, so none depends on another having run first.
        if (paymentOptionsObject?.isNotEmpty() == true) {
            setCreditCard(paymentOptionsObject, detailsObject, payuResponse)

            setDebitCard(paymentOptionsObject, detailsObject, payuResponse)

            setNetBanks(paymentOptionsObject, detailsObject, payuResponse)

            //Si Info
            setNbSiList(paymentOptionsObject, detailsObject, payuResponse)

            setSiList(paymentOptionsObject, detailsObject, payuResponse)

            setNeftRtgs(paymentOptionsObject, detailsObject, payuResponse)

            setCashCard(paymentOptionsObject, detailsObject, payuResponse)

            setIvr(paymentOptionsObject, detailsObject, payuResponse)

            setIvrDc(paymentOptionsObject, detailsObject, payuResponse)

            // UPI is the only setter given downInfoObject and offersArray directly instead of the
            // whole details object.
            setUpi(paymentOptionsObject, downInfoObject, offersArray, payuResponse)

            // EMI plans are split by card type into three response lists inside setEmi.
            setEmi(paymentOptionsObject, detailsObject, payuResponse)

            setLazyPay(paymentOptionsObject, detailsObject, payuResponse)

            setBnpl(paymentOptionsObject, detailsObject, payuResponse)

            setMealCard(paymentOptionsObject, detailsObject, payuResponse)

            setClw(paymentOptionsObject, detailsObject, payuResponse)
        }

        return payuResponse as T
    }

    /**
     * Retrive specific tax specification value for given category
     */
    private fun getTaxFromConfigObject(configObject: JsonObject, category: String) : String {
        // The literal text "null" is the result whenever no value is found, so callers always
        // receive a string, never a Kotlin null.
        var taxValue = "null"
        if (configObject.isNotEmpty() && configObject["taxSpecification"] as? JsonObject != null) {
            // Once the category key exists its value is used or "null" is kept; "default" is
            // consulted only when the key is absent, so a category mapped to an object or array
            // does not fall back. A JSON null value also yields the text "null", since that is its
            // content.
            val taxSpecificationObject = configObject["taxSpecification"]!!.jsonObject
            //First look for provided category key in object
            if (taxSpecificationObject.containsKey(category)) {
                // The value is stored as its content. For {"default": 2.5, "nb": "1"}, "nb" yields
                // 1 without quotes and "cc" falls back to 2.5.
                taxValue = (taxSpecificationObject[category] as? JsonPrimitive)?.content ?: taxValue
            } else if (taxSpecificationObject.containsKey("default")) {
                //If not found, look for default key in object
                taxValue = (taxSpecificationObject["default"] as? JsonPrimitive)?.content ?: taxValue
            }
        }
        return taxValue
    }

    /**
     * Check if given key is present in JSON Object
     * @param paymentOptions
     * @param key
     * @return true or false
     */
    private fun isJSONObjectAvailableForKey(paymentOptions: JsonObject?, key: String): Boolean {
        // A key mapped to JSON null still counts as present, because the map holds JsonNull rather
        // than a Kotlin null, and any element type passes, not only objects. The list builders
        // then find no array and produce an empty list.
        return paymentOptions != null && paymentOptions.containsKey(key) && paymentOptions[key] != null
    }

    /**
     * Prepare arraylist of PaymentDetails from jsonObject according to key provided
     */
    private fun prepareListWithKeyData(mainDetailsDetailsObject: JsonObject?, key: String): ArrayList<PaymentDetails>? {

        // Reads "paymentOptions" again from the details object rather than taking it from the
        // caller. A missing or non-array key gives an empty list, so the method always returns a
        // list even though its type is nullable.
        val paymentOptions = mainDetailsDetailsObject?.get("paymentOptions") as? JsonObject
        val keyArray = paymentOptions?.get(key) as? JsonArray

        val paymentDetailsList = ArrayList<PaymentDetails>()

        keyArray?.let {
            // Every array element produces one PaymentDetails, even a non-object element, whose
            // text fields then end up as empty strings.
            for (i in keyArray.indices) {
                val paymentDetails = PaymentDetails()
                val KeyObject = keyArray[i] as? JsonObject
                paymentDetails.imageUpdatedOn = dateParser((KeyObject?.get("imageUpdatedOn") as? JsonPrimitive)?.contentOrNull ?: "")
                paymentDetails.imageURL = (KeyObject?.get("imageURL") as? JsonPrimitive)?.contentOrNull ?: ""
                paymentDetails.category = (KeyObject?.get("category") as? JsonPrimitive)?.contentOrNull ?: ""
                paymentDetails.bankCode = (KeyObject?.get("ibiboCode") as? JsonPrimitive)?.contentOrNull ?: ""
                paymentDetails.bankName = (KeyObject?.get("title") as? JsonPrimitive)?.contentOrNull ?: ""
                paymentDetails.additionalCharge = (KeyObject?.get("additionalCharge") as? JsonPrimitive)?.contentOrNull ?: ""

                // Down status is looked up in "downInfo" under this method's key with the item's
                // ibiboCode. For keys "cc" and "dc" getBankDownStatus always returns false, so
                // card entries are never marked down here. Example: downInfo {"nb":["ABC"]} and an
                // nb item with ibiboCode "abc" gives true, since matching ignores case.
                paymentDetails.bankDown = getBankDownStatus(mainDetailsDetailsObject?.get("downInfo") as? JsonObject, key, (KeyObject?.get("ibiboCode") as? JsonPrimitive)?.contentOrNull ?: "")

                //Verification modes, if present
                val verificationModeArray = KeyObject?.get("verificationMode") as? JsonArray
                // Left unset when the array is missing or empty, so verificationModeList keeps its
                // PaymentDetails default instead of becoming an empty list.
                if (verificationModeArray?.size  ?: 0 > 0) {
                    paymentDetails.verificationModeList = getArrayListFromJsonArray(verificationModeArray)
                }

                paymentDetailsList.add(paymentDetails)
            }
        }
        return paymentDetailsList
    }

    /**
     * Returns arraylist of string values from json array
     */
    private fun getArrayListFromJsonArray(jsonArray: JsonArray?): ArrayList<String> {
        val arrayListFromJsonArray: ArrayList<String> = ArrayList<String>()
        jsonArray?.let {
            // Each element maps to its primitive content, and objects, arrays and JSON null become
            // "", so the result always has the array's size: ["OTP", null, {}] gives ["OTP", "",
            // ""].
            for (i in jsonArray.indices) {
                try {
                    val value = (jsonArray[i] as? JsonPrimitive)?.contentOrNull ?: ""
                    arrayListFromJsonArray.add(value)
                } catch (e: Exception) {
                }
            }
        }

        return arrayListFromJsonArray
    }

    /**
     * Searches for PhonePe in List and returns corresponding PaymentDetails, if found
     */
    private fun getPhonePeIntentFromList(paymentDetailsList: java.util.ArrayList<PaymentDetails>?) : PaymentDetails? {
        if (paymentDetailsList.isNullOrEmpty())
            return null

        // Returns the first entry whose bankCode equals "PPINTENT" ignoring case; any later match
        // is ignored.
        for (paymentDetails in paymentDetailsList) {
            if (paymentDetails.bankCode.equals("PPINTENT", ignoreCase = true)) {
                return paymentDetails
            }
        }
        return null
    }

    /**
     * Builds the EMI plans for one card family. Only outer "emi" entries whose "ibiboCode" equals
     * bankCodeValue ignoring case are used, and each element of their "all" array becomes one Emi.
     * Several matching outer entries are appended in array order, and a missing structure gives an
     * empty list.
     */
    private fun getEmiList(mainDetailsObject: JsonObject?, bankCodeValue: String): ArrayList<Emi> {
        val emiJsonArray = (mainDetailsObject?.get("paymentOptions") as? JsonObject)?.get("emi") as? JsonArray
        val emiList = ArrayList<Emi>()

        emiJsonArray?.let {
            for (i in emiJsonArray.indices) {
                val innerObject = emiJsonArray[i] as? JsonObject
                if (innerObject != null && bankCodeValue.equals((innerObject["ibiboCode"] as? JsonPrimitive)?.contentOrNull, ignoreCase = true)) {
                    val allJsonArray = innerObject["all"] as? JsonArray
                    allJsonArray?.let {
                        for (j in allJsonArray.indices) {
                            val emi = Emi()
                            val allObject = allJsonArray[j] as? JsonObject
                            val tenureOptionsObject = allObject?.get("tenureOptions") as? JsonObject
                            val eligibilityObject = allObject?.get("eligibility") as? JsonObject
                            emi.bankTitle = (allObject?.get("title") as? JsonPrimitive)?.contentOrNull ?: ""
                            emi.shortTitle = (allObject?.get("shortTitle") as? JsonPrimitive)?.contentOrNull ?: ""
                            emi.minAmount = (allObject?.get("minimumAmount") as? JsonPrimitive)?.contentOrNull ?: ""
                            emi.maxAmount = (allObject?.get("maximumAmount") as? JsonPrimitive)?.contentOrNull ?: ""
                            emi.bankName = (allObject?.get("ibiboCode") as? JsonPrimitive)?.contentOrNull ?: ""
                            emi.imageUpdatedOn = dateParser((allObject?.get("imageUpdatedOn") as? JsonPrimitive)?.contentOrNull ?: "")
                            emi.imageURL = (allObject?.get("imageURL") as? JsonPrimitive)?.contentOrNull ?: ""
                            emi.category = (allObject?.get("category") as? JsonPrimitive)?.contentOrNull ?: ""
                            emi.bankCode = (allObject?.get("ibiboCode") as? JsonPrimitive)?.contentOrNull ?: ""
                            eligibilityObject?.let {
                                // String.toBoolean is true only for the text "true" in any letter
                                // case, so "1" or a missing status gives false.
                                emi.status = (eligibilityObject["status"] as? JsonPrimitive)?.contentOrNull?.toBoolean() ?: false
                                emi.reason = (eligibilityObject["reason"] as? JsonPrimitive)?.contentOrNull ?: ""
                            }
                            val emiTenureList = ArrayList<PayUEmiTenures>()
                            tenureOptionsObject?.let {
                                // tenureOptions is an object keyed by tenure code, and each key
                                // produces one PayUEmiTenures whose bankCode is that key, in the
                                // object's key order.
                                for (key in tenureOptionsObject.keys) {
                                    val keyObject = tenureOptionsObject[key] as? JsonObject
                                    val payUEmiTenures = PayUEmiTenures()
                                    payUEmiTenures.bankCode = key
                                    payUEmiTenures.additionalCharge = (keyObject?.get("additionalCharge") as? JsonPrimitive)?.contentOrNull ?: ""
                                    // Tenures are checked against downInfo["emi"] by their tenure
                                    // key, not by the plan's ibiboCode.
                                    payUEmiTenures.isBankDown = (getBankDownStatus(mainDetailsObject?.get("downInfo") as? JsonObject, "emi", key))
                                    payUEmiTenures.minAmount = (keyObject?.get("minimumAmount") as? JsonPrimitive)?.contentOrNull ?: ""
                                    payUEmiTenures.maxAmount = (keyObject?.get("maximumAmount") as? JsonPrimitive)?.contentOrNull ?: ""
                                    payUEmiTenures.tenure = (keyObject?.get("tenure") as? JsonPrimitive)?.contentOrNull ?: ""
                                    payUEmiTenures.interestRate = (keyObject?.get("interestRate") as? JsonPrimitive)?.contentOrNull ?: ""
                                    payUEmiTenures.monthlyEmi = (keyObject?.get("monthlyEmi") as? JsonPrimitive)?.contentOrNull ?: ""
                                    payUEmiTenures.interestCharged = (keyObject?.get("interestCharged") as? JsonPrimitive)?.contentOrNull ?: ""
                                    payUEmiTenures.paybackAmount = (keyObject?.get("paybackAmount") as? JsonPrimitive)?.contentOrNull ?: ""
                                    payUEmiTenures.bankCharge = (keyObject?.get("bankCharge") as? JsonPrimitive)?.contentOrNull ?: ""
                                    // The image timestamp and category come from the parent plan,
                                    // while imageURL is read from the tenure object itself.
                                    payUEmiTenures.imageUpdatedOn = dateParser((allObject?.get("imageUpdatedOn") as? JsonPrimitive)?.contentOrNull ?: "")
                                    payUEmiTenures.imageURL = (keyObject?.get("imageURL") as? JsonPrimitive)?.contentOrNull ?: ""
                                    payUEmiTenures.category = (allObject?.get("category") as? JsonPrimitive)?.contentOrNull ?: ""
                                    // The plan's eligibility applies to every one of its tenures;
                                    // without an eligibility object, status and reason keep the
                                    // PayUEmiTenures defaults.
                                    eligibilityObject?.let {
                                        payUEmiTenures.status = (eligibilityObject["status"] as? JsonPrimitive)?.contentOrNull?.toBoolean() ?: false
                                        payUEmiTenures.reason = (eligibilityObject["reason"] as? JsonPrimitive)?.contentOrNull ?: ""
                                    }
                                    emiTenureList.add(payUEmiTenures)
                                }
                            }
                            // Assigned even when empty, so every Emi carries a tenure list.
                            emi.payUEmiTenuresList = emiTenureList
                            emiList.add(emi)
                        }
                    }
                }
            }
        }
        return emiList
    }

    /**
     * Works like prepareListWithKeyData but builds Bnpl items, which also carry amount limits and
     * eligibility; no down status is looked up. Always returns a list, empty when the key's array
     * is missing.
     */
    private fun prepareBnplListWithKeyData(mainDetailsObject: JsonObject?, key: String): ArrayList<Bnpl>? {

        val bnplArray = (mainDetailsObject?.get("paymentOptions") as? JsonObject)?.get(key) as? JsonArray
        val bnplList = ArrayList<Bnpl>()

        bnplArray?.let {
            for (i in bnplArray.indices) {

                val innerObject = bnplArray[i] as? JsonObject
                val bnpl = Bnpl()

                bnpl.bankCode = (innerObject?.get("ibiboCode") as? JsonPrimitive)?.contentOrNull ?: ""
                bnpl.bankName = (innerObject?.get("title") as? JsonPrimitive)?.contentOrNull ?: ""
                bnpl.additionalCharge = (innerObject?.get("additionalCharge") as? JsonPrimitive)?.contentOrNull ?: ""
                bnpl.minAmount = (innerObject?.get("minimumAmount") as? JsonPrimitive)?.contentOrNull ?: ""
                bnpl.maxAmount = (innerObject?.get("maximumAmount") as? JsonPrimitive)?.contentOrNull ?: ""

                val eligibilityObject = innerObject?.get("eligibility") as? JsonObject
                bnpl.imageUpdatedOn = dateParser((innerObject?.get("imageUpdatedOn") as? JsonPrimitive)?.contentOrNull ?: "")
                bnpl.imageURL = (innerObject?.get("imageURL") as? JsonPrimitive)?.contentOrNull ?: ""
                bnpl.category = (innerObject?.get("category") as? JsonPrimitive)?.contentOrNull ?: ""

                // Without "eligibility", status and reason keep the Bnpl defaults; with it, status
                // is true only for the text "true" in any case.
                eligibilityObject?.let {
                    bnpl.status = (eligibilityObject["status"] as? JsonPrimitive)?.contentOrNull?.toBoolean() ?: false
                    bnpl.reason = (eligibilityObject["reason"] as? JsonPrimitive)?.contentOrNull ?: ""
                }
                bnplList.add(bnpl)

            }
        }
        return bnplList
    }


    /**
     * The method will parse json to find just the list of issuing banks that are down
     * and stores that list on the response.
     * @param downInfoObject
     * @param payuResponsePg
     */
    private fun setBankDownInformation(downInfoObject: JsonObject?, payuResponsePg: PayuResponsePg) {
        // downIssuingBanks is replaced only when "issuingBanks" is a non-empty array; otherwise it
        // keeps whatever PayuResponsePg holds by default.
        if (downInfoObject?.isNotEmpty() == true && (downInfoObject["issuingBanks"] as? JsonArray)?.isNotEmpty() == true) {
            val issuingBanksArray = downInfoObject?.get("issuingBanks") as? JsonArray
            val downIssuingBanksList = ArrayList<String>()
            issuingBanksArray?.let {
                for (i in it.indices) {
                    val issuingBank = (it[i] as? JsonPrimitive)?.contentOrNull
                    // Null, non-primitive and empty entries are dropped, so ["A", "", null] yields
                    // ["A"].
                    if (!issuingBank.isNullOrEmpty()) {
                        downIssuingBanksList.add(issuingBank)
                    }
                }
            }
            payuResponsePg.downIssuingBanks = downIssuingBanksList
        }
    }

    /**
     * Parses the payuResponsePg and adds TaxSpecifications
     */
    private fun setTaxSpecification(configObject: JsonObject?, payuResponsePg: PayuResponsePg) {
        // Every category is filled once a config object exists, even one without
        // "taxSpecification", in which case each holds the text "null". Example:
        // {"taxSpecification":{"default":"18"}} gives "18" for all twelve categories.
        if (configObject != null){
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
            // The meal-card value is read under "mc", the same key setMealCard uses for its
            // payment option.
            taxSpecification.mealCardTaxValue = getTaxFromConfigObject(configObject, "mc")
            taxSpecification.bnplTaxValue = getTaxFromConfigObject(configObject, "bnpl")
            payuResponsePg.taxSpecification = taxSpecification
        }
    }

    /**
     * Fills merchantInfo from the "merchant" object and its flags from config, then attaches it. A
     * null or empty merchant object leaves both the model and the response untouched, even when
     * config holds flags.
     */
    private fun setMerchantInfo(
        payuMerchantInfo: JsonObject?,
        configObject: JsonObject?,
        merchantInfo: MerchantInfo,
        payuResponsePg: PayuResponsePg
    ) {
        if (payuMerchantInfo != null && payuMerchantInfo.isNotEmpty()) {
            merchantInfo.logo = (payuMerchantInfo["logo"] as? JsonPrimitive)?.contentOrNull ?: ""
            merchantInfo.walletIdentifier = (payuMerchantInfo["walletIdentifier"] as? JsonPrimitive)?.contentOrNull ?: ""
            merchantInfo.displayName = (payuMerchantInfo["displayName"] as? JsonPrimitive)?.contentOrNull ?: ""
            val retryValue = payuMerchantInfo["retryAllowed"] as? JsonPrimitive
            // A missing or non-integer "retryAllowed" gives 0: "3" gives 3, while "3.5" gives 0.
            merchantInfo.retryCount = retryValue?.contentOrNull?.toIntOrNull() ?: 0

            val merchantParamObject = payuMerchantInfo["merchant_param"] as? JsonObject

            //Set MerchantParamInfo
            val merchantParamInfo = MerchantParamInfo()
            // Compares the element's JSON text, so only an unquoted 1 matches; a quoted "1" prints
            // with its quotes and a missing key prints "null", both giving false.
            val adsEnabled = merchantParamObject?.get("isAdsEnabled").toString() == "1"
            merchantParamInfo.isAdsEnabled = adsEnabled
            // Each config flag is true only for the text "true" ignoring case; a missing key or
            // any other value gives false.
            merchantParamInfo.isQuickPayEnabled = (configObject?.get("isQuickPayEnabled") as? JsonPrimitive)?.contentOrNull?.toBoolean() ?: false
            merchantParamInfo.isDeviceIdEnabled = (configObject?.get(PayuConstants.DEVICE_FP) as? JsonPrimitive)?.contentOrNull?.toBoolean() ?: false
            merchantParamInfo.enableInternal3DSS = (configObject?.get(PayuConstants.PAYU_ENABLE_INTERNAL_3DSS) as? JsonPrimitive)?.contentOrNull?.toBoolean() ?: false
            merchantParamInfo.internationalOn3DSS = (configObject?.get(PayuConstants.PAYU_INTERNATIONAL_ON_3DSS) as? JsonPrimitive)?.contentOrNull?.toBoolean() ?: false
            merchantParamInfo.enable3dsSDK = (configObject?.get(PayuConstants.PAYU_ENABLE_3DSSDK) as? JsonPrimitive)?.contentOrNull?.toBoolean() ?: false
            merchantParamInfo.isDeviceIdEnabled = (configObject?.get(PayuConstants.DEVICE_FP) as? JsonPrimitive)?.contentOrNull?.toBoolean() ?: false
            // The value is split on "|", so "A|B" gives ["A", "B"]; a missing key gives an empty
            // list, as does a split result that is not an ArrayList.
            merchantParamInfo.threedsBankList = ((configObject?.get(PayuConstants.PAYU_3DS_SUPPORTED_BANK_LIST) as? JsonPrimitive)?.contentOrNull?.split("|") as? ArrayList) ?: ArrayList()
            merchantInfo.merchantParamInfo = merchantParamInfo
            // A missing or non-array "minkasuIbiboCodes" gives an empty list.
            merchantInfo.oneClickPayBankCodes = payuMerchantInfo["minkasuIbiboCodes"].let { getArrayListFromJsonArray(it as? JsonArray) }
            payuResponsePg.merchantInfo = merchantInfo
        }
    }

    private fun setCreditCard(
        paymentOptionsObject: JsonObject?,
        mainDetailsDetailsObject: JsonObject?,
        payuResponsePg: PayuResponsePg
    ) {
        // Assigns the built list even when empty, for instance when the "cc" value is not an
        // array; the same holds for the other plain list setters below.
        if (isJSONObjectAvailableForKey(paymentOptionsObject, "cc")) {
            payuResponsePg.creditCard = prepareListWithKeyData(mainDetailsDetailsObject, "cc")
        }
    }

    private fun setDebitCard(
        paymentOptionsObject: JsonObject?,
        mainDetailsDetailsObject: JsonObject?,
        payuResponsePg: PayuResponsePg
    ) {
        if (isJSONObjectAvailableForKey(paymentOptionsObject, "dc")) {
            payuResponsePg.debitCard = prepareListWithKeyData(mainDetailsDetailsObject, "dc")
        }
    }

    private fun setNetBanks(
        paymentOptionsObject: JsonObject?,
        mainDetailsDetailsObject: JsonObject?,
        payuResponsePg: PayuResponsePg
    ) {
        if (isJSONObjectAvailableForKey(paymentOptionsObject, "nb")) {
            payuResponsePg.netBanks = prepareListWithKeyData(mainDetailsDetailsObject, "nb")
        }
    }

    private fun setNbSiList(
        paymentOptionsObject: JsonObject?,
        mainDetailsDetailsObject: JsonObject?,
        payuResponsePg: PayuResponsePg
    ) {
        if (isJSONObjectAvailableForKey(paymentOptionsObject, "enach")) {
            payuResponsePg.siBankList = prepareListWithKeyData(mainDetailsDetailsObject, "enach")
        }
    }

    private fun setSiList(
        paymentOptionsObject: JsonObject?,
        mainDetailsDetailsObject: JsonObject?,
        payuResponsePg: PayuResponsePg
    ) {
        if (isJSONObjectAvailableForKey(paymentOptionsObject, "si")) {
            payuResponsePg.standingInstructions = prepareListWithKeyData(mainDetailsDetailsObject, "si")
        }
    }

    private fun setNeftRtgs(
        paymentOptionsObject: JsonObject?,
        mainDetailsDetailsObject: JsonObject?,
        payuResponsePg: PayuResponsePg
    ) {
        if (isJSONObjectAvailableForKey(paymentOptionsObject, "neftrtgs")) {
            payuResponsePg.neftRtgs = prepareListWithKeyData(mainDetailsDetailsObject, "neftrtgs")
        }
    }

    private fun setCashCard(
        paymentOptionsObject: JsonObject?,
        mainDetailsDetailsObject: JsonObject?,
        payuResponsePg: PayuResponsePg
    ) {
        if (isJSONObjectAvailableForKey(paymentOptionsObject, "cash")) {
            val cashCardList = prepareListWithKeyData(mainDetailsDetailsObject, "cash")
            // PhonePe is also exposed on its own field when the cash list holds a PPINTENT entry,
            // while staying in cashCard; phonePe is left untouched when none is found.
            val phonePe = getPhonePeIntentFromList(cashCardList)
            phonePe?.let {
                payuResponsePg.phonePe = it
            }
            payuResponsePg.cashCard = cashCardList
        }
    }

    private fun setIvr(
        paymentOptionsObject: JsonObject?,
        mainDetailsDetailsObject: JsonObject?,
        payuResponsePg: PayuResponsePg
    ) {
        if (isJSONObjectAvailableForKey(paymentOptionsObject, "ivr")) {
            payuResponsePg.ivr = prepareListWithKeyData(mainDetailsDetailsObject, "ivr")
        }
    }

    private fun setIvrDc(
        paymentOptionsObject: JsonObject?,
        mainDetailsDetailsObject: JsonObject?,
        payuResponsePg: PayuResponsePg
    ) {
        if (isJSONObjectAvailableForKey(paymentOptionsObject, "ivrdc")) {
            payuResponsePg.ivrdc = prepareListWithKeyData(mainDetailsDetailsObject, "ivrdc")
        }
    }

    private fun setUpi(
        paymentOptionsObject: JsonObject?,
        downInfoObject: JsonObject?,
        offersArray: JsonArray?,
        payuResponsePg: PayuResponsePg
    ) {
        if (isJSONObjectAvailableForKey(paymentOptionsObject, "upi")) {
            val upiObject = paymentOptionsObject?.get("upi") as? JsonObject
            val upiAllArray = upiObject?.get("all") as? JsonArray

            upiAllArray?.let {
                // Picks the three UPI variants out of "all" by ibiboCode, ignoring case: "upi",
                // "TEZ" and "INTENT". Entries with other codes are skipped, and if a code repeats,
                // the last entry wins.
                for (i in it.indices) {
                    val upiIbiboCode = (it[i] as? JsonObject)?.get("ibiboCode")
                    val upiIbiboCodeValue = (upiIbiboCode as? JsonPrimitive)?.contentOrNull

                    if (upiIbiboCodeValue?.equals("upi", ignoreCase = true) == true) {
                        val upi = getUpi(offersArray, (it[i] as? JsonObject))
                        // Each variant's down flag is looked up in downInfo["upi"] by its own
                        // code, so downInfo {"upi":["tez"]} marks only googleTez as down.
                        upi.isBankDown = getBankDownStatus(downInfoObject, "upi", "upi")
                        payuResponsePg.upi = upi
                    }

                    if (upiIbiboCodeValue?.equals("TEZ", ignoreCase = true) == true) {
                        val upi = getUpi(offersArray, (it[i] as? JsonObject))
                        upi.isBankDown = getBankDownStatus(downInfoObject, "upi", "TEZ")
                        payuResponsePg.googleTez = upi
                    }

                    if (upiIbiboCodeValue?.equals("INTENT", ignoreCase = true) == true) {
                        val upi = getUpi(offersArray, (it[i] as? JsonObject))
                        upi.isBankDown = getBankDownStatus(downInfoObject, "upi", "INTENT")
                        payuResponsePg.genericIntent = upi
                    }
                }
            }

            // The SI app and handle lists are set independently, each only when its array exists,
            // and non-string entries become "".
            val siObject = upiObject?.get("si") as? JsonObject
            siObject?.let {
                val appsJsonArray = siObject["apps"] as? JsonArray
                appsJsonArray?.let {
                    val upiSISupportedApps = java.util.ArrayList<String>()
                    for (i in appsJsonArray.indices) {
                        upiSISupportedApps.add((appsJsonArray[i] as? JsonPrimitive)?.contentOrNull ?: "")
                    }
                    payuResponsePg.upiSISupportedApps = upiSISupportedApps
                }

                val handlesJsonArray = siObject["handles"] as? JsonArray
                handlesJsonArray?.let {
                    val upiSISupportedHandles = java.util.ArrayList<String>()
                    for (i in handlesJsonArray.indices) {
                        upiSISupportedHandles.add((handlesJsonArray[i] as? JsonPrimitive)?.contentOrNull ?: "")
                    }
                    payuResponsePg.upiSISupportedHandles = upiSISupportedHandles
                }
            }
        }
    }

    private fun setEmi(
        paymentOptionsObject: JsonObject?,
        mainDetailsDetailsObject: JsonObject?,
        payuResponsePg: PayuResponsePg
    ) {
        if (isJSONObjectAvailableForKey(paymentOptionsObject, "emi")) {
            // Outer EMI entries are grouped by ibiboCode: "cc" and "dc" fill ccemi and dcemi,
            // while "other" and "cardless" are merged into cardlessemi with the "other" plans
            // first.
            val ccemi = getEmiList(mainDetailsDetailsObject, "cc")
            // An empty result leaves the field at its default rather than assigning an empty list.
            if (ccemi.isNotEmpty()) {
                payuResponsePg.ccemi = ccemi
            }

            val dcemi = getEmiList(mainDetailsDetailsObject, "dc")
            if (dcemi.isNotEmpty()) {
                payuResponsePg.dcemi = dcemi
            }

            val cardlessemi = ArrayList<Emi>()
            val otherEmiList = getEmiList(mainDetailsDetailsObject, "other")
            if (otherEmiList.isNotEmpty()) {
                cardlessemi.addAll(otherEmiList)
            }

            val cardlessEmiList = getEmiList(mainDetailsDetailsObject, "cardless")
            if (cardlessEmiList.isNotEmpty()) {
                cardlessemi.addAll(cardlessEmiList)
            }

            if (cardlessemi.isNotEmpty()) {
                payuResponsePg.cardlessemi = cardlessemi
            }
        }
    }

    private fun setLazyPay(
        paymentOptionsObject: JsonObject?,
        mainDetailsDetailsObject: JsonObject?,
        payuResponsePg: PayuResponsePg
    ) {
        if (isJSONObjectAvailableForKey(paymentOptionsObject, "lazypay")) {
            payuResponsePg.lazyPay = prepareListWithKeyData(mainDetailsDetailsObject, "lazypay")
        }
    }

    private fun setBnpl(
        paymentOptionsObject: JsonObject?,
        mainDetailsDetailsObject: JsonObject?,
        payuResponsePg: PayuResponsePg
    ) {
        if (isJSONObjectAvailableForKey(paymentOptionsObject, "bnpl")) {
            val bnplList = prepareBnplListWithKeyData(mainDetailsDetailsObject, "bnpl")
            // Only a non-empty list is assigned; otherwise bnpl keeps its default.
            if (bnplList?.isNotEmpty() == true) {
                payuResponsePg.bnpl = bnplList
            }
        }
    }

    private fun setMealCard(
        paymentOptionsObject: JsonObject?,
        mainDetailsDetailsObject: JsonObject?,
        payuResponsePg: PayuResponsePg
    ) {
        if (isJSONObjectAvailableForKey(paymentOptionsObject, "mc")) {
            payuResponsePg.mealCard = prepareListWithKeyData(mainDetailsDetailsObject, "mc")
        }
    }

    private fun setClw(
        paymentOptionsObject: JsonObject?,
        mainDetailsDetailsObject: JsonObject?,
        payuResponsePg: PayuResponsePg
    ) {
        if (isJSONObjectAvailableForKey(paymentOptionsObject, "clw")) {
            payuResponsePg.closedLoopWallet = prepareListWithKeyData(mainDetailsDetailsObject, "clw")
        }
    }

    /**
     * Copies only the display fields of one UPI entry; the caller sets the down flag afterwards.
     */
    private fun getUpi(offersArray: JsonArray?, upiObject: JsonObject?): Upi {
        val upi = Upi()
        upi.title = (upiObject?.get("title") as? JsonPrimitive)?.contentOrNull ?: ""
        upi.additionalCharge = (upiObject?.get("additionalCharge") as? JsonPrimitive)?.contentOrNull ?: ""
        upi.imageUpdatedOn = dateParser((upiObject?.get("imageUpdatedOn") as? JsonPrimitive)?.contentOrNull ?: "")
        upi.imageURL = (upiObject?.get("imageURL") as? JsonPrimitive)?.contentOrNull ?: ""
        upi.category = (upiObject?.get("category") as? JsonPrimitive)?.contentOrNull ?: ""
        return upi
    }

    /**
     * returns bank down status for bank.
     * @param key
     * @param bankCode
     * @return true if bankCode is listed as down under key
     */
    private fun getBankDownStatus(downInfoObject: JsonObject?, key: String?, bankCode: String?): Boolean {
        // The card keys "cc" and "dc" always report not down, as do a null key and an empty or
        // missing downInfo. Otherwise the code is searched in the array under key, ignoring case,
        // and the first match returns true; a null bankCode never matches.
        if (downInfoObject?.isNotEmpty() == true && key != null && !key.equals("cc", ignoreCase = true) && !key.equals("dc", ignoreCase = true)) {
            val downArray = downInfoObject[key] as? JsonArray
            downArray?.let {
                for (i in downArray.indices) {
                    val bankCodeValue = (downArray[i] as? JsonPrimitive)?.contentOrNull
                    if (bankCodeValue != null && bankCodeValue.equals(bankCode, ignoreCase = true)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Parses with the pattern "yyyy-MM-dd HH:mm:ss" through DateTime and turns any exception into
     * 0, so callers store 0 for text that fails to parse.
     */
    private fun dateParser(dateString: String): Long {
        return try {
            val dateTime = DateTime()
            dateTime.getDateTimeInFormat("yyyy-MM-dd HH:mm:ss", dateString)
        } catch (e: Exception) {
            0
        }
    }

}
