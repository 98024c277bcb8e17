// Part of the gateway stand-in (see GatewayStandIn.kt): answers for vas_for_mobile_sdk, verify_payment, checkoutx_IFSC, get_payment_instrument, payment_related_details_for_mobile_sdk.
package com.payu.gateway

/** The user of var1's credentials "<key>:<user>", or null when they are not for the request's key. */
private fun GatewayRequest.user(): String? = formField("var1").takeIf { it.startsWith(formField("key") + ":") }?.substringAfter(':')

internal val verifyAnswers: Map<String, (GatewayRequest) -> GatewayAnswer> = mapOf(
    // vas_for_mobile_sdk: the merchant's own bank is down, and so are two BINs of its issuer.
    "vas_for_mobile_sdk" to { r ->
        val key = r.formField("key")
        if (!key.all { it.isLetterOrDigit() }) return@to refuse("Unknown merchant $key")
        ok("""{"netBankingStatus":{"AXIB":{"up_status":1},"NB$key":{"up_status":"0"}},
            |"issuingBankDownBins":[{"title":"Issuer $key","status":0,"bins_arr":["512345","401200"]}]}""".trimMargin())
    },
    // verify_payment: one entry per piped transaction id; ids must be letters and digits.
    "verify_payment" to { r ->
        val ids = r.formField("var1").split("|")
        val bad = ids.firstOrNull { id -> !id.all { it.isLetterOrDigit() } }
        if (bad != null) refuse("Unknown transaction $bad")
        else ok("""{"status":1,"msg":"${ids.size} transactions","transaction_details":{${ids.joinToString(",") { """"$it":{"txnid":"$it","status":"success"}""" }}}}""")
    },
    // checkoutx_IFSC (GET .../verifyIFSC?ifscCode=): a well-formed code names its bank and branch.
    "verifyIFSC" to { r ->
        val code = r.query["ifscCode"] ?: ""
        if (!Regex("[A-Z]{4}0[A-Z0-9]{6}").matches(code)) ok("""{"errorCode":"INVALID_IFSC","description":"No bank for $code"}""")
        else ok("""{"response":{"result":{"bank":"Bank ${code.take(4)}","ifsc":"$code","branch":"Branch ${code.takeLast(6)}","city":"Pune","micr":"411000${code.takeLast(3)}"}}}""")
    },
    // get_payment_instrument: two saved cards of the user.
    "get_payment_instrument" to { r ->
        val user = r.user() ?: return@to refuse("Invalid user credentials")
        ok("""{"status":1,"msg":"Cards of $user","user_cards":{
            |"c1":{"card_token":"T1-$user","name_on_card":"$user","card_no":"512345XXXXXX2346","card_bin":"512345","card_mode":"CC"},
            |"c2":{"card_token":"T2-$user","name_on_card":"$user","card_no":"401200XXXXXX1112","card_bin":"401200","card_mode":"DC"}}}""".trimMargin())
    },
    // payment_related_details_for_mobile_sdk: the merchant's banks and the user's saved card.
    "payment_related_details_for_mobile_sdk" to { r ->
        val user = r.user() ?: return@to refuse("Invalid user credentials")
        ok("""{"ibiboCodes":{"netbanking":{"NB${r.formField("key")}":{"title":"Net ${r.formField("key")}"},"AXIB":{"title":"Axis"}}},
            |"userCards":{"msg":"Cards of $user","user_cards":{"c1":{"card_token":"T1-$user","card_name":"$user","is_expired":"0",
            |"network_token":{"token_value":"NT1-$user","is_expired":"1","token_exp_mon":"12","token_exp_yr":"2030"}}}}}""".trimMargin())
    },
)
