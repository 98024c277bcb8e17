// Part of the gateway stand-in (see GatewayStandIn.kt): answers for offers, validate offer, ads, post_ads_impression, update_payu_id.
package com.payu.gateway

import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** The signed v2 calls must carry the date and Authorization headers that the hash step adds. */
internal fun GatewayRequest.unsigned(): GatewayAnswer? {
    val names = headers.keys.map { it.lowercase() }
    return if ("date" in names && headers.entries.any { it.key.equals("Authorization", true) && it.value.startsWith("hmac ") }) null
    else refuse("Missing signature")
}

internal val offerAnswers: Map<String, (GatewayRequest) -> GatewayAnswer> = mapOf(
    // get_all_offer_details: one offer for the user, 10% off the amount.
    "transactions" to { r ->
        r.unsigned() ?: run {
            val amount = r.field("amount").toDouble()
            val user = r.field("userToken")
            if (user.firstOrNull()?.isLetter() != true) return@run refuse("Unknown user")
            ok("""{"status":1,"result":{"offers":[{"offerKey":"OFF-$user","title":"10% off","minTxnAmount":$amount,
               |"offer_type":"INSTANT","isNoCostEmi":true,"discountDetail":{"discountType":"PERCENTAGE","discount":10,
               |"discountedAmount":${amount * 0.9},"discountPercentage":"10","maxDiscount":${amount / 10}},
               |"creditCard":[{"networks":[{"title":"Visa","code":"VISA"}],"banks":[{"title":"Bank $user","code":"B$user"}]}],
               |"netBanking":[{"title":"Net $user","paymentCode":"NB$user"}],
               |"emi":{"creditCard":{"banks":[{"bankcode":"B$user","tenureOption":[{"paymentCode":"EMI3","title":"3 months"}]}]}}}]}}""".trimMargin())
        }
    },
    // validate_offer_details: a flat 50 off, valid from an amount of 100.
    "validate" to { r ->
        r.unsigned() ?: run {
            val amount = r.field("amount").toDouble()
            val key = r.json!!["offerKeys"]!!.jsonArray[0].jsonPrimitive.content
            val pay = r.json["paymentDetail"]!!.jsonObject
            if (!key.startsWith("OFF-")) return@run refuse("Unknown offer $key")
            val valid = amount >= 100
            ok("""{"status":1,"result":{"amount":$amount,"paymentCode":"${pay["paymentCode"]!!.jsonPrimitive.content}",
               |"category":"${pay["category"]!!.jsonPrimitive.content}","isValid":$valid,"mid":"M1",
               |"failureReason":${if (valid) "null" else "\"Amount below 100\""},
               |"offerDiscount":{"offer_key":"$key","offer_type":"INSTANT","discountType":"FLAT","discount":50,"discountedAmount":${amount - 50}},
               |"offerDetail":{"offer_key":"$key","title":"Flat 50","discountType":"FLAT","offerPercentage":"0","maxDiscountPerTxn":50,"status":"ACTIVE"}}}""".trimMargin())
        }
    },
    // validate_fetch_assets: the asset of the merchant for the source.
    "FetchAssets" to { r ->
        val key = r.field("merchantKey")
        val source = r.field("source")
        if (source.isEmpty()) refuse("Unknown source") else ok("""{"status":1,"assets":[{"path":"https://ads.test/$key/$source.png","requestId":"REQ-$key","source":"$source"}]}""")
    },
    // post_ads_impression: the event is recorded against the request id.
    "impression" to { r ->
        val event = r.field("event")
        if (event != "view" && event != "click") refuse("Unknown event $event") else ok("""{"status":1,"message":"recorded","result":"${r.field("requestId")}:${r.field("event")}"}""")
    },
    // update_payu_id: the payu id is stored for the request id.
    "update_payuId" to { r ->
        val payuId = r.field("payuId")
        if (!payuId.all { it.isDigit() }) refuse("Invalid payuId $payuId") else ok("""{"status":1,"message":"updated ${r.field("requestId")}","result":"${r.field("payuId")}"}""")
    },
)
