/*
 * Turns a hash name into a map that describes the text a signer must hash. "hashString" holds the
 * pipe-joined payload and "hashName" echoes the name; "postSalt" is added for the two payment
 * hashes when split details exist. The two payment names build the full transaction line from the
 * PayUPaymentParams fields and additionalParams. Every other handled name passes one chosen value
 * to buildHash, which prefixes the merchant key and the name. A name that matches no branch, or a
 * branch whose input is missing, yields an empty map, so callers must check for "hashString"
 * before using it.
 */
package com.payu.checkoutpro.factory

import com.payu.base.models.PayUPaymentParams
import org.json.JSONObject

class PaymentHashBuilder(val paymentParams: PayUPaymentParams) {

    var pendingHashName: String? = null

    /**
     * Every branch writes into the same fresh map and returns it, so one call never mixes entries
     * from two hash names.
     */
    fun buildHashParams(hashName: String): HashMap<String, String> {
        val additionalData = paymentParams.additionalParams
        val hash = HashMap<String, String>()

        when (hashName) {
            "payment_source" -> {
                // Without additionalParams this hash is not built, and the empty map is returned.
                additionalData ?: return hash
                // A udf that is absent or not a String stays null and is written into the template
                // as the literal text null.
                val udf1 = additionalData["udf1"] as? String
                val udf2 = additionalData["udf2"] as? String
                val udf3 = additionalData["udf3"] as? String
                val udf4 = additionalData["udf4"] as? String
                val udf5 = additionalData["udf5"] as? String
                // Field order is key, transaction id, amount, product info, first name, email,
                // udf1 to udf5, then six pipes, which make five empty fields and a trailing
                // separator.
                hash["hashString"] =
                    "${paymentParams.key}|${paymentParams.transactionId}|${paymentParams.amount}|${paymentParams.productInfo}|${paymentParams.firstName}|${paymentParams.email}|${udf1}|${udf2}|${udf3}|${udf4}|${udf5}||||||"
                hash["hashName"] = hashName
                // The split details travel beside the payload with a leading pipe and are not part
                // of hashString.
                paymentParams.splitPaymentDetails?.let { splitPaymentDetails ->
                    hash["postSalt"] = "|$splitPaymentDetails"
                }
                return hash
            }

            "si_payment_source" -> {
                val udf1 = additionalData?.get("udf1") as? String
                val udf2 = additionalData?.get("udf2") as? String
                val udf3 = additionalData?.get("udf3") as? String
                val udf4 = additionalData?.get("udf4") as? String
                val udf5 = additionalData?.get("udf5") as? String
                val payUSIParams = paymentParams.payUSIParams
                // Unlike payment_source, an empty additionalParams map also stops this branch, as
                // does a missing SI parameter object.
                if (additionalData.isNullOrEmpty() || payUSIParams == null) {
                    return hash
                }
                val finalJsonObject = JSONObject()
                finalJsonObject.put(
                    "billingAmount",
                    payUSIParams.billingAmount
                )
                finalJsonObject.put(
                    "billingCurrency",
                    payUSIParams.billingCurrency
                )
                finalJsonObject.put(
                    "billingCycle",
                    payUSIParams.billingCycle
                )
                finalJsonObject.put(
                    "billingInterval",
                    payUSIParams.billingInterval
                )
                finalJsonObject.put(
                    "paymentStartDate",
                    payUSIParams.paymentStartDate
                )
                finalJsonObject.put(
                    "paymentEndDate",
                    payUSIParams.paymentEndDate
                )
                // Remarks go in only when non-null and non-empty, so an empty remark leaves the
                // key out of the JSON.
                payUSIParams.remarks?.let {
                    if (it.isNotEmpty()) {
                        finalJsonObject.put("remarks", it)
                    }
                }
                // The check is against Boolean true, so a String "true" does not count; billing
                // limit and rule are then added only when their name is non-empty.
                if (additionalData["isUPISI"] == true) {
                    payUSIParams.billingLimit?.let {
                        if (it.name?.isNotEmpty() == true) {
                            finalJsonObject.put("billingLimit", it)
                        }
                    }
                    payUSIParams.billingRule?.let {
                        if (it.name?.isNotEmpty() == true) {
                            finalJsonObject.put("billingRule", it)
                        }
                    }
                }
                val enachAmount = additionalData["enach_amount"] as? String
                // The eNACH amount replaces the payment amount only when it is a non-empty String:
                // enach_amount "1.00" with amount "500" signs 1.00, while "" or a missing entry
                // signs 500.
                val amount = enachAmount?.ifEmpty {
                    paymentParams.amount
                } ?: paymentParams.amount
                // The SI JSON follows the six pipes, then a pipe, then "1|" only for a free trial,
                // so a free-trial line ends "}|1|" and any other ends "}|".
                val hashValue =
                    "${paymentParams.key}|${paymentParams.transactionId}|$amount|${paymentParams.productInfo}|${paymentParams.firstName}|${paymentParams.email}|${udf1}|${udf2}|${udf3}|${udf4}|${udf5}||||||${finalJsonObject}|${if (payUSIParams.isFreeTrial) "1|" else ""}"
                hash["hashString"] = hashValue
                hash["hashName"] = hashName
                paymentParams.splitPaymentDetails?.let { splitPaymentDetails ->
                    hash["postSalt"] = "|$splitPaymentDetails"
                }
                return hash
            }

            "lookup_api_hash" -> {
                if (additionalData.isNullOrEmpty()) {
                    return hash
                }
                // The entry must be present and hold a String for this cast to succeed; its value
                // is hashed as given, without the key and name prefix that buildHash adds.
                val lookupPostData =
                    additionalData["lookup_post_data"] as String
                hash["hashString"] = lookupPostData
                hash["hashName"] = hashName
                return hash
            }

            "getEmiAmountAccordingToInterest" -> {
                val hashString = paymentParams.amount
                return buildHash(hashString, hashName, hash)
            }

            "check_offer_details" -> {
                // With no additionalParams the value is null and buildHash returns the empty map;
                // otherwise offerKeys must hold a String. The card_bin, check_balance_var1,
                // validateVPA, get_eligible_payment_options and var1 branches below follow the
                // same pattern.
                val hashString =
                    if (additionalData.isNullOrEmpty()) null else additionalData["offerKeys"] as String
                return buildHash(hashString, hashName, hash)
            }

            "eligibleBinsForEMI" -> {
                // Always hashed with the default credential
                val hashString = "default"
                return buildHash(hashString, hashName, hash)
            }

            "delete_payment_instrument" -> {
                // Hashed against the user credential, or "default" when none is set.
                val hashString = getUserCredentialOrDefault()
                return buildHash(hashString, hashName, hash)
            }

            "vas_for_mobile_sdk" -> {
                // Always hashed with the default credential
                val hashString = "default"
                return buildHash(hashString, hashName, hash)
            }

            "check_isDomestic" -> {
                val hashString =
                    if (additionalData.isNullOrEmpty()) null else additionalData["card_bin"] as String
                return buildHash(hashString, hashName, hash)
            }

            "check_balance" -> {
                val hashString =
                    if (additionalData.isNullOrEmpty()) null else additionalData["check_balance_var1"] as String
                return buildHash(hashString, hashName, hash)
            }

            "validateVPA" -> {
                val hashString =
                    if (additionalData.isNullOrEmpty()) null else additionalData["validateVPA"] as String
                return buildHash(hashString, hashName, hash)
            }

            "verify_payment" -> {
                val hashString = paymentParams.transactionId
                return buildHash(hashString, hashName, hash)
            }

            "get_eligible_payment_options" -> {
                val hashString =
                    if (additionalData.isNullOrEmpty()) null else additionalData["get_eligible_payment_options"] as String
                return buildHash(hashString, hashName, hash)
            }

            "getBinInfo" -> {
                val hashString =
                    if (additionalData.isNullOrEmpty()) null else additionalData["var1"] as String
                return buildHash(hashString, hashName, hash)
            }

            "get_sdk_configuration" -> {
                val hashString = "GET"
                return buildHash(hashString, hashName, hash)
            }

            "payment_related_details_for_mobile_sdk" -> {
                val hashString = getUserCredentialOrDefault()
                return buildHash(hashString, hashName, hash)
            }

            "get_checkout_details" -> {
                val eligibilityValue =
                    additionalData?.get("check_eligibility_var1") as? String
                val checkoutDetailsValue =
                    additionalData?.get("get_checkout_details_var1") as? String
                // The eligibility value wins when both values are non-empty; if both are empty or
                // absent, the value is null and no entries are written.
                val hashString = when {
                    additionalData.isNullOrEmpty() -> null
                    eligibilityValue.isNullOrEmpty().not() -> eligibilityValue

                    checkoutDetailsValue.isNullOrEmpty().not() -> checkoutDetailsValue

                    else -> null
                }
                return buildHash(hashString, hashName, hash)
            }
        }
        // Reached only for a hash name that no branch handles, so the map comes back empty.
        return hash
    }

    /**
     * Treats both null and "" as no credential, so either becomes "default".
     */
    private fun getUserCredentialOrDefault(): String {
        val userCredential = paymentParams.userCredential
        return if (userCredential.isNullOrEmpty()) {
            "default"
        } else {
            userCredential
        }
    }

    private fun buildHash(
        hashString: String?,
        hashName: String,
        hash: HashMap<String, String>
    ): HashMap<String, String> {
        // A null value leaves the map untouched, which is how the branches above report missing
        // input.
        hashString?.let {
            // For key "abc", name "verify_payment" and transaction id "T1", this gives
            // "abc|verify_payment|T1|", ending with a pipe.
            val generateHashString = "${paymentParams.key}|${hashName}|${hashString}|"
            hash["hashString"] = generateHashString
            hash["hashName"] = hashName
        }
        return hash
    }
}
