// Part of the gateway stand-in (see GatewayStandIn.kt): answers for getBinInfo, eligibleBinsForEMI, getEmiAmountAccordingToInterest, check_isDomestic.
package com.payu.gateway

/** The BINs the stand-in knows: bank, category, domestic. Card type follows the first digit. */
private class Bin(val bank: String, val category: String, val domestic: Boolean)

private val bins = linkedMapOf(
    "512345" to Bin("HDFC", "creditcard", true),
    "652150" to Bin("SBI", "debitcard", true),
    "411111" to Bin("CITI", "creditcard", false)
)

/** EMI banks: minimum amount and the BINs they take. */
private val emiBanks = linkedMapOf("HDFC" to (3000 to listOf("512345")), "SBI" to (1000 to listOf("652150")))

private fun cardType(bin: String) = when (bin[0]) { '4' -> "VISA"; '5' -> "MAST"; else -> "RUPAY" }

private fun money(v: Double) = String.format(java.util.Locale.US, "%.2f", v)

private fun flag(b: Boolean) = if (b) "\"1\"" else "\"0\""

internal val cardAnswers: Map<String, (GatewayRequest) -> GatewayAnswer> = mapOf(
    // var1=1&var2=<card>: that card's BIN (var5=1 asks for SI support); var1=3: every known BIN.
    "getBinInfo" to { r ->
        if (r.form["var1"] == "3") {
            val all = bins.entries.mapIndexed { i, (bin, b) ->
                """"$i":{"Bin":"$bin","category":"${b.category}","issuing_bank":"${b.bank}","card_type":"${cardType(bin)}","is_domestic":${flag(b.domestic)}}"""
            }
            ok("""{"status":1,"msg":"${bins.size} bins","data":{"total_count":${bins.size},"bins_data":{${all.joinToString(",")}}}}""")
        } else {
            val bin = r.formField("var2").take(6)
            val b = bins[bin] ?: return@to refuse("Unknown BIN $bin")
            ok("""{"status":1,"msg":"ok","data":{"bins_data":{"bin":"$bin","category":"${b.category}","issuing_bank":"${b.bank}",
               |"card_type":"${cardType(bin)}","is_domestic":${flag(b.domestic)},"is_si_supported":${flag(r.form["var5"] == "1")},
               |"pg_id":"${bin.takeLast(2)}"}}}""".trimMargin())
        }
    },
    // var1=default: bank -> BINs; var1=Bin&var2=<bin>: one record for the BIN (not eligible when no bank takes it).
    "eligibleBinsForEMI" to { r ->
        if (r.form["var1"] == "Bin") {
            val bin = r.formField("var2")
            if (bin !in bins) return@to refuse("Unknown BIN $bin")
            val bank = emiBanks.entries.firstOrNull { bin in it.value.second }
            ok("""{"status":1,"details":{"bank":"${bank?.key ?: ""}","minAmount":${bank?.value?.first ?: 0},
               |"isEligible":${if (bank != null) 1 else 0},"cardBins":["$bin"]}}""".trimMargin())
        } else {
            val all = emiBanks.entries.map { (bank, v) ->
                """"$bank":{"minAmount":"${v.first}","cardBins":[${v.second.joinToString(",") { "\"$it\"" }}]}"""
            }
            ok("""{"status":1,"details":{${all.joinToString(",")}}}""")
        }
    },
    // var1=<amount>: the banks whose minimum it reaches, with a 3 and a 6 month tenure; none is refused.
    // The stand-in's own interest rule: 1% of the amount per month, flat, spread over the instalments.
    "getEmiAmountAccordingToInterest" to { r ->
        val amount = r.formField("var1").toDoubleOrNull() ?: return@to refuse("Invalid amount")
        fun tenure(months: Int): String {
            val interest = amount * 0.01 * months
            return """"EMI$months":{"amount":"${money(amount)}","emiValue":"${money((amount + interest) / months)}","emiInterestPaid":"${money(interest)}"}"""
        }
        val banks = emiBanks.filter { amount >= it.value.first }.keys.map { bank -> """"$bank":{${tenure(3)},${tenure(6)}}""" }
        if (banks.isEmpty()) refuse("No EMI for $amount") else ok("{${banks.joinToString(",")}}")
    },
    // var1=<card>: the BIN's bank and whether it is domestic.
    "check_isDomestic" to { r ->
        val bin = r.formField("var1").take(6)
        val b = bins[bin] ?: return@to refuse("Unknown BIN $bin")
        ok("""{"isDomestic":"${if (b.domestic) "Y" else "N"}","issuingBank":"${b.bank}","cardType":"${cardType(bin)}",
           |"cardCategory":"${if (b.category == "debitcard") "DC" else "CC"}"}""".trimMargin())
    }
)
