/*
 * Runs four PayUWebService account calls end to end against GatewayStandIn, which GatewayCallTest
 * installs as the API executor before each test. Each call is made from a PayUModelPaymentParam
 * and again from a PayuConfig that carries a generator-built body. await idles the main looper
 * until the callback comes, so each reply also records whether it arrived on the main thread.
 * Refusals by GatewayStandIn and by the generator are checked apart.
 */
package com.payu.india.PayuWebService

import com.payu.gateway.GatewayStandIn
import com.payu.india.Model.PayURequest.PayUCards.PayUCardDetail
import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Model.PayuConfig
import com.payu.india.PayURequestGenerator.PayURequestGenerator
import com.payu.india.Payu.PayuConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** SDK configuration, deleting a saved card, transaction info and merchant codes against the gateway stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountCallsTest : GatewayCallTest() {

    /**
     * With the defaults the request is valid. A null token leaves cardDetail null, and start and
     * end stay null unless given.
     */
    private fun param(key: String = "K1", credentials: String? = "K1:u1", token: String? = "tok9", start: String? = null, end: String? = null) =
        PayUModelPaymentParam(
            key = key, hash = "h1", environment = "Test", userCredentials = credentials, startTime = start, endTime = end,
            cardDetail = token?.let { PayUCardDetail(cardToken = it) }
        )

    /**
     * Wraps an already built body. body!! fails at once if the generator built none.
     */
    private fun config(body: String?) = PayuConfig(data = body!!, environment = PayuConstants.STAGING_ENV)


    @Test
    fun sdkConfigurationIsTheStatusResponseWithItsResult() {
        val reply = await { cb -> PayUWebService.getSDKConfigurationRequest(param(), cb) }
        assertTrue(reply.onMain)
        assertNull(reply.message)
        // The result holds the merchant list as JSON text.
        assertEquals(listOf(1, "Configuration of K1", """[{"merchantKey":"K1"}]"""), reply.result!!.let { listOf(it.status, it.message, it.result) })

        // Building the body for K2 and sending it through PayuConfig shows that the key travels
        // inside the body.
        val body = PayURequestGenerator().getSDKConfigurationRequest(param(key = "K2")).postDataString
        assertEquals("Configuration of K2", await { cb -> PayUWebService.getSDKConfigurationRequest(config(body), cb) }.result!!.message)
    }

    @Test
    fun deletingACardSendsItsTokenAndReturnsTheAnswer() {
        val reply = await { cb -> PayUWebService.getDeleteTokenisedCardRequest(param(), cb) }
        assertTrue(reply.onMain)
        // The last request GatewayStandIn saw carries the card token as var2.
        assertEquals("tok9", GatewayStandIn.requests.last().form["var2"])
        assertEquals(listOf(1, "Card tok9 deleted", "tok9"), reply.result!!.let { listOf(it.status, it.message, it.result) })

        val body = PayURequestGenerator().getDeleteTokenisedCardRequest(param(token = "tok5")).postDataString
        val viaConfig = await { cb -> PayUWebService.getDeleteTokenisedCardRequest(config(body), cb) }
        assertEquals(listOf(1, "Card tok5 deleted", "tok5"), viaConfig.result!!.let { listOf(it.status, it.message, it.result) })
    }

    @Test
    fun transactionInfoListsTheRangesTransactionsOrItsStatusZeroMsg() {
        val two = await { cb -> PayUWebService.getTransactionInfoRequest(param(start = "2024-01-01 00:00:00", end = "2024-01-31 23:59:59"), cb) }
        assertTrue(two.onMain)
        assertNull(two.message)
        // Every entry carries the top-level status and msg, so two transactions give two identical
        // pairs.
        assertEquals(listOf(1 to "2 transactions", 1 to "2 transactions"), two.result!!.map { it.statusCode to it.message })

        val body = PayURequestGenerator().getTransactionInfoRequest(param(start = "2024-02-01 00:00:00", end = "2024-02-28 23:59:59")).postDataString
        // A range with no transactions gives status 0. Its msg reaches the callback both as
        // message and as the single entry.
        val none = await { cb -> PayUWebService.getTransactionInfoRequest(config(body), cb) }
        val msg = "No transactions between 2024-02-01 00:00:00 and 2024-02-28 23:59:59"
        assertEquals(msg, none.message)
        assertEquals(listOf(0 to msg), none.result!!.map { it.statusCode to it.message })
    }

    @Test
    fun ibiboCodesFillThePaymentOptionsByCategory() {
        val reply = await { cb -> PayUWebService.getIbiboCodesRequest(param(), cb) }
        val pg = reply.result!!
        assertTrue(reply.onMain)
        assertNull(reply.message)
        // Net banks, credit card and EMI options are each filled from their own category of the
        // answer.
        assertEquals(listOf("HDFB", "SBIB"), pg.netBanks!!.map { it.bankCode })
        assertEquals(listOf("HDFB bank", "SBIB bank"), pg.netBanks!!.map { it.bankName })
        assertEquals(listOf("CC"), pg.creditCard!!.map { it.bankCode })
        assertEquals(listOf("EMI3" to "1000"), pg.emi!!.map { it.bankCode to it.minAmount })

        val body = PayURequestGenerator().getIbiboCodesRequest(param(key = "K2")).postDataString
        // With no options for K2 the message is passed on and a result is still given, with
        // netBanks null.
        val none = await { cb -> PayUWebService.getIbiboCodesRequest(config(body), cb) }
        assertEquals("No payment options for K2", none.message)
        assertNull(none.result!!.netBanks)
    }

    @Test
    fun standInRefusalReachesTheCallbackAsItsMsgAndTheRequestText() {
        // Each param passes the generator but is refused by GatewayStandIn with an HTTP 400.
        // assertRefused also checks that data holds the request and answer text.
        assertRefused(await { cb -> PayUWebService.getSDKConfigurationRequest(param(key = "K9"), cb) }, "Unknown merchant K9")
        assertRefused(await { cb -> PayUWebService.getDeleteTokenisedCardRequest(param(credentials = "K2:u1"), cb) }, "Invalid user credentials")
        assertRefused(await { cb -> PayUWebService.getTransactionInfoRequest(param(start = "2024-02", end = "2024-01"), cb) }, "Start after end")
        assertRefused(await { cb -> PayUWebService.getIbiboCodesRequest(param(key = "K9"), cb) }, "Unknown merchant K9")
        // A prepared body without its hash is refused on each config overload.
        val noHash = config("key=K1&command=x&")
        assertRefused(await { cb -> PayUWebService.getSDKConfigurationRequest(noHash, cb) }, "Missing hash")
        assertRefused(await { cb -> PayUWebService.getDeleteTokenisedCardRequest(noHash, cb) }, "Missing hash")
        assertRefused(await { cb -> PayUWebService.getTransactionInfoRequest(noHash, cb) }, "Missing hash")
        assertRefused(await { cb -> PayUWebService.getIbiboCodesRequest(noHash, cb) }, "Missing hash")
    }

    @Test
    fun paramsTheGeneratorRefusesCallBackAtOnceWithNoRequest() {
        val sent = GatewayStandIn.requests.size
        // Each param fails the generator, so its callback comes during the call with only an error
        // message.
        val got = generatorErrors { keep ->
            PayUWebService.getSDKConfigurationRequest(param().apply { environment = "test" }, keep)
            // Credentials u1 and a null token give two errors joined into one message.
            PayUWebService.getDeleteTokenisedCardRequest(param(credentials = "u1", token = null), keep)
            // A start time without an end time is refused.
            PayUWebService.getTransactionInfoRequest(param(start = "2024-01-01 00:00:00"), keep)
            PayUWebService.getIbiboCodesRequest(param().apply { hash = null }, keep)
            // An empty PayuConfig has no post data.
            PayUWebService.getDeleteTokenisedCardRequest(PayuConfig(), keep)
        }
        assertEquals(
            listOf("Environment is missing,", "Invalid user credentials,Card token is missing,",
                "End Time is missing,", "hash is missing,", "Invalid PostData"), got
        )
        // None of these calls sent a request to GatewayStandIn.
        assertEquals(sent, GatewayStandIn.requests.size)
    }
}
