package com.payu.india.PayuWebService

import com.payu.gateway.GatewayStandIn
import com.payu.india.Model.PayURequest.PayUCards.PayUCardDetail
import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Model.PayuConfig
import com.payu.india.PayURequestGenerator.PayURequestGenerator
import com.payu.india.Payu.PayuConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** BIN info, EMI eligibility, EMI amounts and the domestic check against the gateway stand-in. */
@RunWith(RobolectricTestRunner::class)
class CardCallsTest : GatewayCallTest() {

    /**
     * Each call gets a fresh param with the fixed hash "h1" and environment "Test". A card detail
     * is attached only when a card number is given, so param() carries no card at all, which the
     * multi-BIN and missing-card cases rely on.
     */
    private fun param(card: String? = null, key: String = "K1", amount: String? = null, si: Boolean? = null) = PayUModelPaymentParam(
        key = key, hash = "h1", environment = "Test", amount = amount, isSIInfo = si,
        cardDetail = card?.let { PayUCardDetail(cardNumber = it) }
    )

    /** The config overload's body: the one the generator builds for the same param. */
    private fun config(body: String?) = PayuConfig(data = body!!, environment = PayuConstants.STAGING_ENV)


    @Test
    fun binInfoForOneCardCarriesWhatTheStandInFoundForItsBin() {
        val reply = await { cb -> PayUWebService.getBinInfoRequest(param("5123456789012346", si = true), cb) }
        val card = reply.result!!.single()
        assertTrue(reply.onMain)
        assertNull(reply.message)
        assertEquals(listOf("512345", "HDFC", "MAST", "CC", "45"), listOf(card.bin, card.issuingBank, card.cardType, card.cardCategory, card.pgId))
        assertTrue(card.isDomestic && card.isSiSupported)
        assertEquals("5123456789012346", GatewayStandIn.requests.last().form["var2"])

        // postDataString is the body the generator would send itself; passing it through config()
        // exercises the overload an app uses when it prepared the body on its own.
        val body = PayURequestGenerator().getBinInfoRequest(param("4111111111111111")).postDataString
        val viaConfig = await { cb -> PayUWebService.getBinInfoRequest(config(body), cb) }.result!!.single()
        assertEquals(listOf("411111", "CITI", "VISA"), listOf(viaConfig.bin, viaConfig.issuingBank, viaConfig.cardType))
        // For BIN 411111 both flags come back false, the opposite of the first card, so this
        // assertion tells the two records apart.
        assertFalse(viaConfig.isDomestic || viaConfig.isSiSupported)
    }

    @Test
    fun binInfoWithoutACardListsEveryBinInTheMultiBinShape() {
        val cards = await { cb -> PayUWebService.getBinInfoRequest(param(), cb) }.result!!
        assertEquals(listOf("512345", "652150", "411111"), cards.map { it.bin })
        // The multi-BIN shape keeps the category as sent.
        assertEquals(listOf("creditcard", "debitcard", "creditcard"), cards.map { it.cardCategory })
        // The first two BINs are domestic and the third is not, which matches the single-card
        // answers for 512345 and 411111 above.
        assertEquals(listOf(true, true, false), cards.map { it.isDomestic })
    }

    @Test
    fun eligibleBinsGiveTheBankMapOrTheRecordForOneBin() {
        // Without a card, the eligibility call returns one record per bank, each with its minimum
        // amount and its list of BINs.
        val all = await { cb -> PayUWebService.getEligibleBinsForEMIRequest(param(), cb) }
        assertTrue(all.onMain)
        assertEquals(listOf("HDFC", "SBI"), all.result!!.map { it.bankShortName })
        assertEquals(listOf(3000, 1000), all.result!!.map { it.minAmount })
        assertEquals(listOf(listOf("512345"), listOf("652150")), all.result!!.map { it.cardBins })

        // With a card, here BIN 652150, only that bank's record comes back, with isEligible set to
        // 1.
        val body = PayURequestGenerator().getEligibleBinsForEMIRequest(param("6521501234567890")).postDataString
        val one = await { cb -> PayUWebService.getEligibleBinsForEMIRequest(config(body), cb) }.result!!.single()
        assertEquals(listOf("SBI", 1000, 1), listOf(one.bankShortName, one.minAmount, one.isEligible))
        assertEquals(listOf("652150"), one.cardBins)
    }

    @Test
    fun emiAmountsListTheBanksAndTenuresTheAmountReaches() {
        // Amount "2000" reaches only one bank, with its three- and six-month tenures. For EMI3 the
        // figures agree: 2000 plus 60.00 of interest, spread over 3 instalments, is 686.67 each.
        val reply = await { cb -> PayUWebService.getEmiAmountAccordingToInterestRequest(param(amount = "2000"), cb) }
        assertTrue(reply.onMain)
        assertNull(reply.message)
        assertEquals(setOf("SBI"), reply.result!!.keys)
        assertEquals(setOf("EMI3", "EMI6"), reply.result!!["SBI"]!!.keys)
        val sbi3 = reply.result!!["SBI"]!!["EMI3"]!!
        assertEquals(listOf("2000.00", "686.67", "60.00"), listOf(sbi3.amount, sbi3.emiValue, sbi3.emiInterestPaid))

        // The larger amount 5000 reaches a second bank. Its EMI6 value of 883.33 times 6 is 5300,
        // which is 300 of interest on top of the amount.
        val body = PayURequestGenerator().getEmiAmountAccordingToInterestRequest(param(amount = "5000")).postDataString
        val viaConfig = await { cb -> PayUWebService.getEmiAmountAccordingToInterestRequest(config(body), cb) }
        assertEquals(setOf("HDFC", "SBI"), viaConfig.result!!.keys)
        assertEquals("883.33", viaConfig.result!!["HDFC"]!!["EMI6"]!!.emiValue)
    }

    @Test
    fun domesticCheckTellsADomesticFromAForeignCard() {
        val domestic = await { cb -> PayUWebService.checkIsDomesticRequest(param("6521501234567890"), cb) }
        assertTrue(domestic.onMain)
        assertTrue(domestic.result!!.isDomestic)
        assertEquals(listOf("SBI", "RUPAY", "DC"), domestic.result!!.let { listOf(it.issuingBank, it.cardType, it.cardCategory) })

        val body = PayURequestGenerator().checkIsDomesticRequest(param("4111111111111111")).postDataString
        val foreign = await { cb -> PayUWebService.checkIsDomesticRequest(config(body), cb) }.result!!
        assertFalse(foreign.isDomestic)
        assertEquals("CITI", foreign.issuingBank)
    }

    @Test
    fun standInRefusalReachesTheCallbackAsItsMsgAndTheRequestText() {
        assertRefused(await { cb -> PayUWebService.getBinInfoRequest(param("9999991234567890"), cb) }, "Unknown BIN 999999")
        assertRefused(await { cb -> PayUWebService.getEligibleBinsForEMIRequest(param("9999991234"), cb) }, "Unknown BIN 999999")
        assertRefused(await { cb -> PayUWebService.getEmiAmountAccordingToInterestRequest(param(amount = "500"), cb) }, "No EMI for 500.0")
        assertRefused(await { cb -> PayUWebService.checkIsDomesticRequest(param("9999991234567890"), cb) }, "Unknown BIN 999999")
        // A prepared body without its hash is refused on each config overload.
        val noHash = config("key=K1&command=x&")
        assertRefused(await { cb -> PayUWebService.getBinInfoRequest(noHash, cb) }, "Missing hash")
        assertRefused(await { cb -> PayUWebService.getEligibleBinsForEMIRequest(noHash, cb) }, "Missing hash")
        assertRefused(await { cb -> PayUWebService.getEmiAmountAccordingToInterestRequest(noHash, cb) }, "Missing hash")
        assertRefused(await { cb -> PayUWebService.checkIsDomesticRequest(noHash, cb) }, "Missing hash")
    }

    @Test
    fun paramsTheGeneratorRefusesCallBackAtOnceWithNoRequest() {
        // This is the request count before the calls. It must be unchanged at the end, which shows
        // that the generator's refusals stop each call before any request is sent.
        val sent = GatewayStandIn.requests.size
        // generatorErrors collects the text each call hands to keep, in call order. The cases are
        // an empty key, the card number "41x1111", amount "0", a param with no card, and an empty
        // PayuConfig with no body, which gives "Invalid PostData".
        val got = generatorErrors { keep ->
            PayUWebService.getBinInfoRequest(param("5123456789012346", key = ""), keep)
            PayUWebService.getEligibleBinsForEMIRequest(param("41x1111"), keep)
            PayUWebService.getEmiAmountAccordingToInterestRequest(param(amount = "0"), keep)
            PayUWebService.checkIsDomesticRequest(param(), keep)
            PayUWebService.getBinInfoRequest(PayuConfig(), keep)
        }
        // The expected texts keep the trailing comma the generator puts after each of its
        // messages.
        assertEquals(
            listOf("key is missing,", "Invalid card number,", "Invalid amount,",
                "Card number is missing,", "Invalid PostData"), got
        )
        assertEquals(sent, GatewayStandIn.requests.size)
    }
}
