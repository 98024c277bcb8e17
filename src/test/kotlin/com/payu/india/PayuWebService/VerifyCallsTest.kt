/*
 * Drives PayUWebService's VAS, verify-payment, IFSC, tokenised-card and payment-related-details
 * calls against GatewayStandIn, using the await, assertAllRefused and generatorErrors helpers from
 * GatewayCallTest. Most success tests run each call twice. One run passes a PayUModelPaymentParam
 * directly. The other passes a PayuConfig holding the body that PayURequestGenerator built from
 * the same param. Both runs must give the same result. The refusal tests cover two cases: the
 * gateway's 400 answers, whose msg must reach the callback, and params the generator rejects,
 * whose errorString is what the callback gets.
 */
package com.payu.india.PayuWebService

import com.payu.gateway.GatewayStandIn
import com.payu.india.Model.IFSCCodeDetails
import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponsePg
import com.payu.india.Model.StoredCard
import com.payu.india.Model.TransactionDetails
import com.payu.india.PayURequestGenerator.PayURequestGenerator
import com.payu.india.Payu.PayuConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Bank status, verify payment, IFSC lookup, saved cards and payment-related details against the gateway stand-in. */
@RunWith(RobolectricTestRunner::class)
class VerifyCallsTest : GatewayCallTest() {

    private val generator = PayURequestGenerator()

    /**
     * Every test starts from this param. userCredentials is the key, a colon and user u7, so
     * param() gives "K1:u7". transactionID joins two ids with a pipe.
     */
    private fun param(key: String = "K1") = PayUModelPaymentParam(
        key = key, hash = "h1", environment = "Test", transactionID = "T100|T200", userCredentials = "$key:u7", IFSC = "HDFC0001234"
    )

    /** The PayuConfig an app sends when it prepared the generator's body itself. */
    private fun config(model: PayUValidateGenerateRequestModel, edit: (String) -> String = { it }) =
        PayuConfig(edit(model.postDataString!!), PayuConstants.STAGING_ENV)

    @Test
    fun vasGivesNetBankingStatusAndDownBins() {
        // The direct call and the one fed the generator's own VAS body through config must satisfy
        // the same assertions.
        for (reply in listOf(
            await<PayuResponsePg> { cb -> PayUWebService.getVASRequest(param(), cb) },
            await { cb -> PayUWebService.getVASRequest(config(generator.getVASRequest(param())), cb) },
        )) {
            assertTrue(reply.onMain)
            assertNull(reply.message)
            val result = reply.result!!
            // The expected down status per bank code is 1 for AXIB and 0 for NBK1, whose code
            // carries key K1.
            assertEquals(mapOf("AXIB" to 1, "NBK1" to 0), result.netBankingDownStatus)
            // issuingBankStatus is keyed by BIN, and both BINs expect a bank name that carries the
            // merchant key.
            assertEquals(mapOf("512345" to "Issuer K1", "401200" to "Issuer K1"), result.issuingBankStatus!!.mapValues { it.value.bankName })
        }
    }

    @Test
    fun verifyPaymentGivesOneEntryPerTransactionId() {
        for (reply in listOf(
            await<ArrayList<TransactionDetails>> { cb -> PayUWebService.getVerifyPaymentRequest(param(), cb) },
            await { cb -> PayUWebService.getVerifyPaymentRequest(config(generator.getVerifyPaymentRequest(param())), cb) },
        )) {
            assertTrue(reply.onMain)
            // transactionID "T100|T200" names two ids, so two entries are expected, and each
            // carries the batch message "2 transactions" rather than one of its own.
            assertEquals(listOf(1 to "2 transactions", 1 to "2 transactions"), reply.result!!.map { it.statusCode to it.message })
        }
    }

    @Test
    fun ifscLookupNamesTheBankOrGivesTheStandInsError() {
        val known = await<IFSCCodeDetails> { cb -> PayUWebService.getFetchIFSCDetailsRequest(param(), cb) }
        // requests holds the newest request last, so last() is the lookup just made.
        val sent = GatewayStandIn.requests.last()
        assertTrue(known.onMain)
        // The lookup goes to verifyIFSC with the code in the ifscCode query parameter rather than
        // in a form body.
        assertEquals("/checkoutx/verifyIFSC" to "HDFC0001234", sent.path to sent.query["ifscCode"])
        // The expected answer splits HDFC0001234 into bank HDFC and branch 001234.
        assertEquals(listOf("Bank HDFC", "Branch 001234", "HDFC0001234"), known.result!!.run { listOf(bank, branch, ifsc) })

        val unknown = await<IFSCCodeDetails> { cb -> PayUWebService.getFetchIFSCDetailsRequest(param().apply { IFSC = "BAD1" }, cb) }
        // An unknown code still yields a result object rather than an error: code INVALID_IFSC,
        // the reason in result and an empty bank.
        assertEquals(listOf("INVALID_IFSC", "No bank for BAD1", ""), unknown.result!!.run { listOf(code, result, bank) })
    }

    @Test
    fun tokenisedCardsListTheUsersSavedCards() {
        for (reply in listOf(
            await<ArrayList<StoredCard>> { cb -> PayUWebService.getTokenisedCardRequest(param(), cb) },
            await { cb -> PayUWebService.getTokenisedCardRequest(config(generator.getTokenisedCardRequest(param())), cb) },
        )) {
            assertTrue(reply.onMain)
            // The tokens carry the user part of "K1:u7", giving T1-u7 and T2-u7, each paired with
            // its BIN.
            assertEquals(listOf("T1-u7" to "512345", "T2-u7" to "401200"), reply.result!!.map { it.cardToken to it.cardBin })
        }
    }

    @Test
    fun paymentRelatedDetailsGiveBanksAndSavedCards() {
        for (reply in listOf(
            await<PayuResponsePg> { cb -> PayUWebService.getPaymentRelatedDetailsRequest(param(), cb) },
            await { cb -> PayUWebService.getPaymentRelatedDetailsRequest(config(generator.getPaymentRelatedDetailsRequest(param())), cb) },
        )) {
            assertTrue(reply.onMain)
            val result = reply.result!!
            assertEquals(listOf("Axis", "Net K1"), result.netBanks!!.map { it.bankName })
            // single() fails unless exactly one stored card comes back.
            val card = result.storedCards!!.single()
            assertEquals(listOf("T1-u7", "u7", "Cards of u7"), listOf(card.cardToken, card.nameOnCard, card.message))
            // The card and its network token have separate expiry flags: here the card is current
            // while its token is expired.
            assertEquals(false to true, card.isExpired to card.networkToken!!.isExpired)
        }
    }

    @Test
    fun standInRefusalsReachTheCallbackWithTheirMessage() {
        // This removes "hash=h1&" from the generator's body. GatewayStandIn.answer checks key,
        // hash and command in that order, so it refuses with "Missing hash". The text must match
        // exactly, trailing ampersand included, or nothing is removed.
        val noHash: (PayUValidateGenerateRequestModel) -> PayuConfig = { config(it) { body -> body.replace("hash=h1&", "") } }
        // Each pair is the msg expected at the callback and the call that provokes it. Key K-1 is
        // unknown, T-1 is an unknown id, and "K2:u7" names a different key than K1.
        assertAllRefused(
            "Unknown merchant K-1" to { cb -> PayUWebService.getVASRequest(param("K-1"), cb) },
            "Unknown transaction T-1" to { cb -> PayUWebService.getVerifyPaymentRequest(param().apply { transactionID = "T1|T-1" }, cb) },
            "Invalid user credentials" to { cb -> PayUWebService.getTokenisedCardRequest(param().apply { userCredentials = "K2:u7" }, cb) },
            "Invalid user credentials" to { cb -> PayUWebService.getPaymentRelatedDetailsRequest(param().apply { userCredentials = "K2:u7" }, cb) },
            "Missing hash" to { cb -> PayUWebService.getVASRequest(noHash(generator.getVASRequest(param())), cb) },
            "Missing hash" to { cb -> PayUWebService.getVerifyPaymentRequest(noHash(generator.getVerifyPaymentRequest(param())), cb) },
            "Missing hash" to { cb -> PayUWebService.getTokenisedCardRequest(noHash(generator.getTokenisedCardRequest(param())), cb) },
            "Missing hash" to { cb -> PayUWebService.getPaymentRelatedDetailsRequest(noHash(generator.getPaymentRelatedDetailsRequest(param())), cb) },
        )
    }

    @Test
    fun refusedParamsCallBackAtOnceWithTheGeneratorsError() {
        // The expected list follows call order. Generator messages end in a comma, as errorString
        // builds them, while the empty PayuConfig gives "Invalid PostData" without one.
        val got = generatorErrors { keep ->
            PayUWebService.getVASRequest(param().apply { key = null }, keep)
            // The empty id between the two pipes makes the transaction ID invalid.
            PayUWebService.getVerifyPaymentRequest(param().apply { transactionID = "T1||T2" }, keep)
            PayUWebService.getFetchIFSCDetailsRequest(param().apply { IFSC = "" }, keep)
            // Credentials lacking the key-and-colon prefix are invalid.
            PayUWebService.getTokenisedCardRequest(param().apply { userCredentials = "u7" }, keep)
            PayUWebService.getPaymentRelatedDetailsRequest(param().apply { hash = null }, keep)
            PayUWebService.getVerifyPaymentRequest(PayuConfig(), keep)
        }
        assertEquals(
            listOf("key is missing,", "Invalid transaction ID,", "IFSC is missing,", "Invalid user credentials,", "hash is missing,", "Invalid PostData"),
            got
        )
    }
}
