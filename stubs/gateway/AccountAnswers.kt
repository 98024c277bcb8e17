// Part of the gateway stand-in (see GatewayStandIn.kt): answers for get_sdk_configuration, delete_payment_instrument, get_transaction_info, get_merchant_ibibo_codes.
package com.payu.gateway

/** The merchant's transactions: id, time ("yyyy-MM-dd HH:mm:ss", so text order is time order), amount. */
private val ledger = listOf(
    Triple("T1", "2024-01-05 10:00:00", "100.00"),
    Triple("T2", "2024-01-20 12:30:00", "250.00"),
    Triple("T3", "2024-03-01 09:00:00", "75.00")
)

/** The merchants the stand-in knows, with their payment options: category -> bank codes. */
private val merchantOptions = mapOf("K1" to mapOf("netbanking" to listOf("HDFB", "SBIB"), "creditcard" to listOf("CC")), "K2" to emptyMap())

internal val accountAnswers: Map<String, (GatewayRequest) -> GatewayAnswer> = mapOf(
    // var1=GET: the merchant's configuration.
    "get_sdk_configuration" to { r ->
        if (r.form["key"] !in merchantOptions) refuse("Unknown merchant ${r.form["key"]}")
        else if (r.form["var1"] != "GET") refuse("Unsupported ${r.form["var1"]}")
        else ok("""{"status":1,"message":"Configuration of ${r.form["key"]}","result":[{"merchantKey":"${r.form["key"]}"}]}""")
    },
    // var1=<key>:<user>, var2=<card token>: the token is deleted for that user.
    "delete_payment_instrument" to { r ->
        if (!r.formField("var1").startsWith("${r.formField("key")}:")) refuse("Invalid user credentials")
        else ok("""{"status":1,"message":"Card ${r.form["var2"]} deleted","result":"${r.form["var2"]}"}""")
    },
    // var1=<start>, var2=<end>: the transactions in that range; none gives status 0.
    "get_transaction_info" to { r ->
        if (r.formField("var1") > r.formField("var2")) return@to refuse("Start after end")
        val found = ledger.filter { it.second >= r.formField("var1") && it.second <= r.formField("var2") }
        if (found.isEmpty()) ok("""{"status":0,"msg":"No transactions between ${r.form["var1"]} and ${r.form["var2"]}"}""")
        else ok("""{"status":1,"msg":"${found.size} transactions","Transaction_details":[${
            found.joinToString(",") { """{"txnid":"${it.first}","addedon":"${it.second}","amount":"${it.third}"}""" }}]}""")
    },
    // The merchant's payment options by category; a merchant without any gets status 0.
    "get_merchant_ibibo_codes" to { r ->
        val options = merchantOptions[r.form["key"]] ?: return@to refuse("Unknown merchant ${r.form["key"]}")
        if (options.isEmpty()) return@to ok("""{"status":0,"msg":"No payment options for ${r.form["key"]}"}""")
        ok(options.entries.joinToString(",", "{", ",\"emi\":{\"EMI3\":{\"title\":\"EMI 3 months\",\"min_amount\":\"1000\"}}}") { (cat, codes) ->
            """"$cat":{${codes.joinToString(",") { """"$it":{"title":"$it bank"}""" }}}"""
        })
    }
)
