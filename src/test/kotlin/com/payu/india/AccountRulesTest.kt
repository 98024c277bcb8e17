/*
 * Checks two things. The first is the bodies PayURequestGenerator builds for deleting a tokenised
 * card and for transaction info. The second is how three parsers fall back on JSON with odd value
 * types. Each body is cut after "command=", so only the command and its var fields are compared.
 */
package com.payu.india

import com.payu.india.Model.PayURequest.PayUCards.PayUCardDetail
import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Model.PayUStatusResponse
import com.payu.india.Model.PayuResponsePg
import com.payu.india.Model.TransactionInfo
import com.payu.india.PayUDataFetcher.PayUParser.GetIbiboCodesParser
import com.payu.india.PayUDataFetcher.PayUParser.GetSdkConfigParser
import com.payu.india.PayUDataFetcher.PayUParser.GetTransactionInfoParser
import com.payu.india.PayURequestGenerator.PayURequestGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The generator's bodies for the account calls and the parser branches they rest on. */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {

    /**
     * The credentials, time range and card token are shared by every case. Only the two optional
     * tokens change between cases.
     */
    private fun param(network: String? = null, issuer: String? = null) = PayUModelPaymentParam(
        key = "K1", hash = "h1", environment = "Test", userCredentials = "K1:u1", networkToken = network, issuerToken = issuer,
        startTime = "2024-01-01 00:00:00", endTime = "2024-01-31 23:59:59", cardDetail = PayUCardDetail(cardToken = "tok9")
    )

    @Test
    fun deleteSendsTheOptionalTokensOnlyWhenGiven() {
        fun body(p: PayUModelPaymentParam) = PayURequestGenerator().getDeleteTokenisedCardRequest(p).postDataString!!.substringAfter("command=")
        assertEquals("delete_payment_instrument&var1=K1:u1&var2=tok9&var3=nt&var4=it&", body(param("nt", "it")))
        // An empty network token and a null issuer token both drop var3 and var4.
        assertEquals("delete_payment_instrument&var1=K1:u1&var2=tok9&", body(param("", null)))
        assertEquals("get_transaction_info&var1=2024-01-01 00:00:00&var2=2024-01-31 23:59:59&",
            PayURequestGenerator().getTransactionInfoRequest(param()).postDataString!!.substringAfter("command="))
    }

    @Test
    fun sdkConfigParserKeepsTheResultArrayAsText() {
        fun parse(body: String) = GetSdkConfigParser().getParsedData<PayUStatusResponse>(body)
        // A result array is kept as its JSON text.
        assertEquals("""[{"a":1}]""", parse("""{"status":"1","message":"m","result":[{"a":1}]}""").result)
        val other = parse("""{"status":"x","result":{"a":1}}""")
        // A non-numeric status gives 0, a missing message gives an empty string, and a non-array
        // result gives the text null.
        assertEquals(listOf(0, "", "null"), listOf(other.status, other.message, other.result))
    }

    @Test
    fun transactionInfoParserGivesTopLevelStatusToEveryEntry() {
        fun parse(body: String) = GetTransactionInfoParser().getParsedData<ArrayList<TransactionInfo>>(body)
        // The top-level status and msg are copied into every entry, even the non-object 7. A
        // string status "0" with no details gives one entry holding the msg. Status 1 alone gives
        // an empty list.
        assertEquals(listOf(2 to "m", 2 to "m"), parse("""{"status":2,"msg":"m","Transaction_details":[{"txnid":"T1"},7]}""").map { it.statusCode to it.message })
        assertEquals(listOf(0 to "none"), parse("""{"status":"0","msg":"none"}""").map { it.statusCode to it.message })
        assertTrue(parse("""{"status":1}""").isEmpty())
    }

    @Test
    fun ibiboCodesParserSkipsOnlyANumericStatusZero() {
        fun parse(body: String) = GetIbiboCodesParser().getParsedData<PayuResponsePg>(body)!!
        // Only a numeric status 0 skips parsing, which leaves netBanks null. With the string "0" a
        // non-object bank keeps its code with an empty name, and a non-object category gives an
        // empty list.
        assertNull(parse("""{"status":0,"netbanking":{"A":{}}}""").netBanks)
        val pg = parse("""{"status":"0","netbanking":{"A":{"title":"Bank A"},"B":1},"cashcard":"none","other":{"C":{}}}""")
        assertEquals(listOf("A" to "Bank A", "B" to ""), pg.netBanks!!.map { it.bankCode to it.bankName })
        assertTrue(pg.cashCard!!.isEmpty())
    }
}
