/*
 * Tests PayURequestGenerator's validation and body building, and four response parsers, directly
 * and with no network. The generator tests read errorString, status and postDataString from the
 * returned model. The parser tests feed hand-written JSON to getParsedData, chosen to hit fallback
 * branches such as missing, non-numeric or non-object values.
 */
package com.payu.india

import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Model.PayuResponsePg
import com.payu.india.Model.StoredCard
import com.payu.india.Model.TransactionDetails
import com.payu.india.PayUDataFetcher.PayUParser.GetPaymentRelatedDetails
import com.payu.india.PayUDataFetcher.PayUParser.GetTokenisedCardParser
import com.payu.india.PayUDataFetcher.PayUParser.VASForMobileSdkParser
import com.payu.india.PayUDataFetcher.PayUParser.VerifyPaymentParser
import com.payu.india.PayURequestGenerator.PayURequestGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The generator's checks and the parser branches of the VAS, verify, IFSC, saved-card and payment-related calls. */
class VerifyRulesTest {

    private val generator = PayURequestGenerator()

    @Test
    fun generatorListsEveryFaultOfTheParam() {
        val bare = PayUModelPaymentParam(environment = "test")
        // Messages accumulate in a fixed order, each ending in a comma, and call-specific checks
        // are appended after these shared three.
        val basic = "hash is missing,key is missing,Environment is missing,"
        assertEquals(basic + "Transaction ID is missing,", generator.getVerifyPaymentRequest(bare).errorString)
        assertEquals(basic + "User credentials is missing,", generator.getTokenisedCardRequest(bare).errorString)
        assertEquals(basic, generator.getVASRequest(bare).errorString)
        assertEquals(basic, generator.getPaymentRelatedDetailsRequest(bare).errorString)
        // The IFSC lookup needs nothing but the code.
        assertEquals("IFSC is missing,", generator.getFetchIFSCDetailsRequest(bare).errorString)
        // Status is 0 with only IFSC set, even though key and hash are still missing.
        assertEquals(0, generator.getFetchIFSCDetailsRequest(bare.copy(IFSC = "HDFC0001234")).status)
    }

    @Test
    fun paymentRelatedBodyAddsVar2OnlyForSubventionEligibility() {
        val p = PayUModelPaymentParam(key = "K1", hash = "h1", environment = "Test", userCredentials = "K1:u7")
        // Without subventionEligibility, the body stops after var1 with a trailing ampersand.
        assertTrue(generator.getPaymentRelatedDetailsRequest(p).postDataString!!.endsWith("command=payment_related_details_for_mobile_sdk&var1=K1:u7&"))
        // Setting subventionEligibility to "all" appends var2=all after var1, again followed by an
        // ampersand.
        assertTrue(generator.getPaymentRelatedDetailsRequest(p.copy(subventionEligibility = "all")).postDataString!!.endsWith("var1=K1:u7&var2=all&"))
    }

    @Test
    fun vasAndVerifyParsersReadTheirStatuses() {
        val vas = VASForMobileSdkParser().getParsedData<PayuResponsePg>(
            """{"netBankingStatus":{"A":{"up_status":"0"},"B":{},"C":{"up_status":"x"}},
              |"issuingBankDownBins":[{"title":"One","status":2,"bins_arr":["411111"]},{"title":"Two","bins_arr":["411111","522222"]}]}""".trimMargin()
        )
        // A numeric up_status is kept. A missing one (B) or a non-numeric one (C) becomes -1.
        assertEquals(mapOf("A" to 0, "B" to -1, "C" to -1), vas.netBankingDownStatus)
        // BIN 411111 appears under both titles, and the later entry, Two, is the one kept. Two has
        // no status, so it reads 0, and One's status 2 is lost.
        assertEquals(mapOf("411111" to ("Two" to 0), "522222" to ("Two" to 0)), vas.issuingBankStatus!!.mapValues { it.value.bankName to it.value.statusCode })

        val verify = VerifyPaymentParser()
        // With status 0, a single entry carries msg, whatever transaction_details holds.
        assertEquals(
            listOf(0 to "bad"),
            verify.getParsedData<ArrayList<TransactionDetails>>("""{"status":0,"msg":"bad","transaction_details":{"a":{}}}""").map { it.statusCode to it.message }
        )
        // With status 1, each key of transaction_details yields an entry with the shared msg, even
        // "b", whose value is not an object.
        assertEquals(
            listOf(1 to "ok", 1 to "ok"),
            verify.getParsedData<ArrayList<TransactionDetails>>("""{"status":1,"msg":"ok","transaction_details":{"a":{},"b":"x"}}""").map { it.statusCode to it.message }
        )
    }

    @Test
    fun savedCardParsersReadCardsAndExpiry() {
        val tokenised = GetTokenisedCardParser()
        // A numeric status 0 makes the whole answer one card; otherwise each user_cards entry is one.
        assertEquals(listOf("t0"), tokenised.getParsedData<ArrayList<StoredCard>>("""{"status":0,"msg":"none","card_token":"t0"}""").map { it.cardToken })
        // The string "0" is not the number 0, so user_cards is read. Entry "b" is not an object
        // but still becomes a card with an empty token.
        assertEquals(listOf("t1", ""), tokenised.getParsedData<ArrayList<StoredCard>>("""{"status":"0","user_cards":{"a":{"card_token":"t1"},"b":1}}""").map { it.cardToken })

        val related = GetPaymentRelatedDetails().getParsedData<PayuResponsePg>(
            """{"ibiboCodes":{"cashcard":{"PPINTENT":{"title":"PhonePe"},"AMON":{"title":"Airtel"}}},
              |"userCards":{"msg":"m","user_cards":{"a":{"card_token":"t1","card_name":"N","is_expired":0},"b":{"card_token":"t2"}}}}""".trimMargin()
        )
        // PPINTENT under cashcard also fills phonePe.
        assertEquals("PhonePe", related.phonePe!!.bankName)
        // cashCard keeps PPINTENT too and lists AMON before it, the reverse of the JSON order.
        assertEquals(listOf("AMON", "PPINTENT"), related.cashCard!!.map { it.bankCode })
        // is_expired 0 gives false. Card t2, with neither is_expired nor card_name, comes out
        // expired with an empty name.
        assertEquals(listOf(Triple("t1", "N", false), Triple("t2", "", true)), related.storedCards!!.map { Triple(it.cardToken, it.nameOnCard, it.isExpired) })
    }
}
