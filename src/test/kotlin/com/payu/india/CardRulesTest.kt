/*
 * Tests the EMI-bin and card checks of PayURequestGenerator, along with four card parsers. The
 * generator cases show when a card number is cut to a six-digit bin and when it is refused. The
 * parser cases feed mixed value types to fix what each parser keeps or sets by default.
 */
package com.payu.india

import com.payu.india.Model.CardInformation
import com.payu.india.Model.EligibleEmiBins
import com.payu.india.Model.PayURequest.PayUCards.PayUCardDetail
import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Model.PayuEmiAmountAccordingToInterest
import com.payu.india.PayUDataFetcher.PayUParser.CheckIsDomesticParser
import com.payu.india.PayUDataFetcher.PayUParser.GetEligibleBinsForEMIParser
import com.payu.india.PayUDataFetcher.PayUParser.GetEmiAmountAccordingToInterestParser
import com.payu.india.PayURequestGenerator.PayURequestGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The generator's rules for the card calls and the parser branches they rest on. */
@RunWith(RobolectricTestRunner::class)
class CardRulesTest {

    /**
     * A null card leaves cardDetail null. The bank defaults to empty, which the generator treats
     * as absent.
     */
    private fun param(card: String?, bank: String = "") = PayUModelPaymentParam(
        key = "K1", hash = "h1", environment = "Test", cardDetail = card?.let { PayUCardDetail(cardNumber = it, issuingBank = bank) }
    )

    private fun body(card: String?, bank: String = "") =
        PayURequestGenerator().getEligibleBinsForEMIRequest(param(card, bank)).postDataString!!.substringAfter("command=")

    @Test
    fun eligibleBinsSendTheFirstSixDigitsAndBankOrAskForTheDefaultList() {
        // A 16-digit card sends var1=Bin with its first six digits, and adds the bank as var3 only
        // when the bank is not empty. Five digits or no card fall back to var1=default.
        assertEquals("eligibleBinsForEMI&var1=Bin&var2=512345&var3=HDFC&", body("5123456789012346", "HDFC"))
        assertEquals("eligibleBinsForEMI&var1=Bin&var2=512345&", body("5123456789012346"))
        assertEquals("eligibleBinsForEMI&var1=default&", body("51234"))
        assertEquals("eligibleBinsForEMI&var1=default&", body(null))
    }

    @Test
    fun aCardThatIsNotADigitBinIsRefused() {
        val generator = PayURequestGenerator()
        // Five digits and a non-digit character both give the card error. With no card at all,
        // getBinInfoRequest still gives status 0.
        assertEquals("Invalid card number,", generator.checkIsDomesticRequest(param("51234")).errorString)
        assertEquals("Invalid card number,", generator.getBinInfoRequest(param("5123x6789")).errorString)
        assertEquals(0, generator.getBinInfoRequest(param(null)).status)
    }

    @Test
    fun eligibleBinsParserReadsBothShapes() {
        fun parse(body: String) = GetEligibleBinsForEMIParser().getParsedData<ArrayList<EligibleEmiBins>>(body)
        // Without details the parser gives null. A map of banks gives one entry per bank: a
        // non-number minAmount becomes 0, the no-cardbins text becomes an empty list, and null
        // bins are dropped. A single object with a bank field gives one entry.
        assertNull(parse("""{"status":1}"""))
        val banks = parse("""{"details":{"A":{"minAmount":3000,"cardBins":"No cardbins present"},"B":{"minAmount":"x","cardBins":[1,null]}}}""")!!
        assertEquals(listOf(Triple("A", 3000, emptyList<String>()), Triple("B", 0, listOf("1"))), banks.map { Triple(it.bankShortName, it.minAmount, it.cardBins) })
        val one = parse("""{"details":{"bank":"C","minAmount":10,"isEligible":0,"cardBins":["1"]}}""")!!.single()
        assertEquals(listOf("C", 10, 0), listOf(one.bankShortName, one.minAmount, one.isEligible))
    }

    @Test
    fun emiInterestParserKeepsBanksAndTenuresWhatEverTheirValues() {
        // Every tenure key is kept, whether its value is an object or not. A bank whose value is
        // not an object maps to an empty map.
        val map = GetEmiAmountAccordingToInterestParser()
            .getParsedData<HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>>("""{"A":{"EMI3":{"x":1},"EMI6":5},"B":"none"}""")!!
        assertEquals(setOf("EMI3", "EMI6"), map["A"]!!.keys)
        assertTrue(map["B"]!!.isEmpty())
    }

    @Test
    fun onlyYMarksADomesticCard() {
        // Only the exact string Y sets isDomestic. Lowercase y, "1" and null all give false.
        fun domestic(value: String) = CheckIsDomesticParser().getParsedData<CardInformation>("""{"isDomestic":$value}""").isDomestic
        assertTrue(domestic("\"Y\""))
        assertFalse(domestic("\"y\"") || domestic("\"1\"") || domestic("null"))
    }
}
