/*
 * Feeds GetBinInfoParser bin answers in two shapes: a single card under bins_data, and a map of
 * cards next to total_count. It checks the card list, category mapping and flag parsing, and
 * checks that null comes back when status is a numeric 0 or absent.
 */
package com.payu.india.PayUDataFetcher.PayUParser

import com.payu.india.Model.CardInformation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class GetBinInfoParserTest {

    private fun parse(body: String): ArrayList<CardInformation>? =
        GetBinInfoParser().getParsedData<ArrayList<CardInformation>>(body)

    @Test
    fun singleCardAnswerGivesOneCardWithItsFlags() {
        val cards = parse(
            """{"status":1,"msg":"ok","data":{"bins_data":{"bin":"512345","category":"debitcard",
               "issuing_bank":"BANK","card_type":"TYPE1","pg_id":"8","is_domestic":"1","is_si_supported":1,
               "is_atmpin_card":"0","is_otp_on_the_fly":"1","is_zero_redirect_supported":true}}}"""
        )!!
        val card = cards.single()
        assertEquals("512345", card.bin)
        // The single-card shape turns debitcard into DC. The multi-card shape keeps the raw text.
        assertEquals("DC", card.cardCategory)
        assertEquals("BANK", card.issuingBank)
        assertEquals("TYPE1", card.cardType)
        assertEquals("8", card.pgId)
        assertTrue(card.isDomestic)
        assertTrue(card.isSiSupported)
        assertTrue(card.isOtpOnTheFly)
        assertFalse(card.isAtmPinCard)
        // only "1" or 1 count; a JSON true does not
        assertFalse(card.isZeroRedirectSupported)
    }

    @Test
    fun multiBinAnswerReadsCapitalBinAndRawCategory() {
        // Here each entry under bins_data becomes a card, in order, with its bin read from the
        // capitalised Bin key.
        val cards = parse(
            """{"status":1,"data":{"total_count":2,"bins_data":{
               "a":{"Bin":"411111","category":"creditcard","is_domestic":"0"},
               "b":{"Bin":"522222","category":"debitcard","is_domestic":"1"}}}}"""
        )!!
        assertEquals(listOf("411111", "522222"), cards.map { it.bin })
        assertEquals(listOf("creditcard", "debitcard"), cards.map { it.cardCategory })
        assertEquals(listOf(false, true), cards.map { it.isDomestic })
    }

    @Test
    fun numericStatusZeroOrMissingStatusGivesNull() {
        // Both give null, even when bins_data is present.
        assertNull(parse("""{"status":0,"msg":"Invalid bin"}"""))
        assertNull(parse("""{"data":{"bins_data":{"bin":"512345"}}}"""))
    }
}
