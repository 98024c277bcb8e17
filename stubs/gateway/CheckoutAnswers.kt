// Part of the gateway stand-in (see GatewayStandIn.kt): answers for get_checkout_details, get_checkout_details_dynamic, check_balance, get_payment_details.
package com.payu.gateway

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/** A JSON field of a var (var1 of checkout details and check balance), "" when absent. */
private fun GatewayRequest.varField(name: String, field: String) =
    runCatching { (Json.parseToJsonElement(formField(name)) as JsonObject)[field]!!.jsonPrimitive.content }.getOrDefault("")

/** Options of the merchant: its own bank (1% charge on the amount) and one that is down. */
private fun GatewayRequest.options(array: Boolean): String {
    val key = formField("key")
    val charge = (varField("var1", "amount").toDoubleOrNull() ?: 0.0) / 100
    val nb = if (array) """[{"ibiboCode":"NB$key","title":"Net $key","additionalCharge":"$charge"},{"ibiboCode":"DOWN","title":"Down bank"}]"""
    else """{"all":{"NB$key":{"title":"Net $key","additionalCharge":"$charge"},"DOWN":{"title":"Down bank"}}}"""
    return """{"status":1,"details":{"downInfo":{"issuingBanks":["Issuer $key"],"nb":["DOWN"]},"paymentOptions":{"nb":$nb}}}"""
}

internal val checkoutAnswers: Map<String, (GatewayRequest) -> GatewayAnswer> = mapOf(
    // Both checkout commands know only merchant keys of letters and digits.
    "get_checkout_details" to { r -> if (r.formField("key").all { it.isLetterOrDigit() }) ok(r.options(array = false)) else refuse("Unknown merchant ${r.formField("key")}") },
    "get_checkout_details_dynamic" to { r -> if (r.formField("key").all { it.isLetterOrDigit() }) ok(r.options(array = true)) else refuse("Unknown merchant ${r.formField("key")}") },
    // check_balance: a meal card known by a numeric source id; its last three digits are the balance.
    "check_balance" to { r ->
        val id = r.varField("var1", "sodexoSourceId")
        if (!id.all { it.isDigit() }) refuse("Invalid sodexoSourceId $id")
        else ok("""{"status":1,"msg":"Balance of $id","cardNo":"6375XXXXXX${id.takeLast(4)}","cardBalance":"${id.takeLast(3).toInt()}.00","cardName":"Meal card"}""")
    },
    // get_payment_details: the token's card, for credentials of the request's merchant key.
    "get_payment_details" to { r ->
        val token = r.formField("var2")
        if (!r.formField("var1").startsWith(r.formField("key") + ":")) refuse("Invalid user credentials")
        else ok("""{"status":1,"msg":"ok","details":{"card_token":"$token","card_no":"4111XXXXXXXX1111","card_name":"${r.formField("var1").substringAfter(':')}",
            |"network_token":{"token_value":"NT-$token","token_exp_mon":"12","token_exp_yr":"2030"},"cryptogram":"C-${r.formField("var3")}-${r.formField("var4")}"}}""".trimMargin())
    },
)
