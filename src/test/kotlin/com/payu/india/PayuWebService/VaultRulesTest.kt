/*
 * Checks, with no network call, the generator's field checks for the vault calls and two parsers.
 * The sign-in parser yields a status, a result and a code. The quick-pay parser reads saved
 * options group by group and then the recommended tiles.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Model.PayuResponsePg
import com.payu.india.Model.PostDataPg
import com.payu.india.PayUDataFetcher.PayUParser.GlobalVaultSendOtpParser
import com.payu.india.PayUDataFetcher.PayUParser.QuickPayParser
import com.payu.india.PayURequestGenerator.PayURequestGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The generator's checks and the parser branches the sign-in, quick-pay and device id calls rest on. */
@RunWith(RobolectricTestRunner::class)
class VaultRulesTest {

    @Test
    fun generatorChecksTheFieldsEachVaultCallSends() {
        val generator = PayURequestGenerator()
        // Only key and environment are set, so each call reports just the fields it needs itself.
        val empty = PayUModelPaymentParam(key = "K1", environment = "Test")
        assertEquals("UUID is missing,Otp is missing,", generator.getGlobalVaultVerifyOtpRequest(empty).errorString)
        assertEquals("Phone number is missing,amount is missing,", generator.getFetchQuickPayRequest(empty).errorString)
        assertEquals("mihpayid is missing,gaid is missing,", generator.getUpdateDeviceIdRequest(empty).errorString)
        val verify = generator.getGlobalVaultVerifyOtpRequest(empty.copy(uuid = "12", otp = "34", phoneNumber = "9876543210"))
        // A request that passes gets status 0 and a JSON body in which uuid is written as the
        // number 12, while otp and mobileNumber stay strings.
        assertEquals(0, verify.status)
        assertEquals("""{"otp":"34","mobileNumber":"9876543210","uuid":12}""", verify.postDataString)
    }

    @Test
    fun signInParserTakesTheUuidOrTheTokenOrTheServersError() {
        fun parse(text: String) = GlobalVaultSendOtpParser().getParsedData<PostDataPg>(text)
        // A numeric 200 with a uuid gives SUCCESS, the uuid as the string "77" and code 0; a token
        // is taken the same way.
        assertEquals(PostDataPg("SUCCESS", "77", 0), parse("""{"httpStatusCode":200,"uuid":77}"""))
        assertEquals(PostDataPg("SUCCESS", "t1", 0), parse("""{"httpStatusCode":200,"token":"t1"}"""))
        // A string "200" with neither uuid nor token yields ERROR, carrying the server's
        // responseCode and responseMessage.
        assertEquals(PostDataPg("ERROR", "Blocked", 1003), parse("""{"httpStatusCode":"200","responseCode":1003,"responseMessage":"Blocked"}"""))
    }

    @Test
    fun quickPayParserReadsOnlyFilledGroupsAndStopsAGroupAtABadEntry() {
        val parsed = QuickPayParser().getParsedData<PayuResponsePg>(
            """{"result":{"savedPaymentOptions":{"cc":[],"nb":[{"pgTitle":"A","paymentType":"x"},{"pgDisplay":"no"},{"pgTitle":"C"}],
              |"upi":[{"pgTitle":"U"}]},"tiles":[{"paymentMode":"UPI","title":"T"}]}}""".trimMargin()
        )
        // The empty cc group adds nothing. The nb group stops at its second entry, which lacks
        // pgTitle, so "C" is dropped. paymentType comes from the group name, not from the entry's
        // "x".
        assertEquals(listOf("nb A", "upi U"), parsed.quickPaySavedOption!!.map { "${it.paymentType} ${it.pgTitle}" })
        assertEquals("UPI", parsed.recommendedOptions!!.single().paymode)
        // The value "maybe" for eligibilityCheck makes the whole parse throw rather than skip that
        // tile.
        val badTile = runCatching { QuickPayParser().getParsedData<PayuResponsePg>("""{"result":{"tiles":[{"eligibilityCheck":"maybe"}]}}""") }
        assertTrue(badTile.isFailure)
    }
}
