package com.payu.india.PayuWebService

import com.payu.gateway.GatewayStandIn
import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Offers, ads and the payu id update against the gateway stand-in. */
@RunWith(RobolectricTestRunner::class)
class OfferCallsTest : GatewayCallTest() {

    /**
     * This is the HMAC key for sign, and the first test recomputes the expected signature with the
     * same value.
     */
    private val salt = "app-salt"

    /**
     * Computes HMAC-SHA512 of the text under salt, written as lowercase hex with two digits per
     * byte, so the 64-byte MAC becomes 128 characters.
     */
    private fun hmac(text: String): String {
        val mac = Mac.getInstance("HmacSHA512")
        mac.init(SecretKeySpec(salt.toByteArray(), "HmacSHA512"))
        return mac.doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    /** The app's side of the hash step: it signs the text it is handed with its own salt. */
    private val sign: (HashMap<String, String>, (HashMap<String, String>) -> Unit) -> Unit = { asked, answer ->
        answer(hashMapOf(asked["hashName"]!! to hmac(asked["hashString"]!!)))
    }

    private fun param(userToken: String = "u7", amount: String = "500", offerKey: String = "OFF-u7") = PayUModelPaymentParam(
        key = "K1", environment = "Test", amount = amount, userToken = userToken, offerKeys = arrayListOf(offerKey),
        category = "CREDITCARD", paymentCode = "VISA", clientId = "C1", email = "a@b.in", phoneNumber = "9876543210",
        source = "app", requestId = "req1", event = "click", payuId = "4001"
    )

    @Test
    fun fetchOffersSignsTheBodyAndParsesTheUsersOffer() {
        // sign is passed as the hash callback, so the Authorization header checked below carries
        // its answer.
        val reply = await { cb -> PayUWebService.getFetchOfferDetailsRequest(param(), cb, sign) }
        val offer = reply.result!!.payuOfferList.single()
        assertTrue(reply.onMain)
        assertEquals("OFF-u7", offer.getOfferKey())
        // The 500 amount is discounted to 450.0; a delta of 0.0 demands an exact match.
        assertEquals(450.0, offer.getDiscountDetails().discountedAmount, 0.0)
        assertEquals(listOf("Bu7"), offer.getBanksListForCards().map { it.paymentCode })
        assertEquals("NBu7", offer.getPaymentOptionOfferinfolist().single().paymentCode)
        assertEquals("EMI3", offer.getEMiOptionInOffersArrayList().single().paymentOptionOfferinfoArrayList.single().paymentCode)
        // The signature the request carries is the app's over "<body>|<date>|".
        val sent = GatewayStandIn.requests.last()
        // Header names are matched ignoring case, so the assertion does not depend on how the
        // recorded map spells them.
        val date = sent.headers.entries.single { it.key.equals("date", true) }.value
        val auth = sent.headers.entries.single { it.key.equals("Authorization", true) }.value
        // The signature must be the HMAC of the recorded body, a pipe, the date header value and a
        // closing pipe. auth is also the failure message, so a mismatch prints the whole header.
        assertTrue(auth, auth.contains("username=\"K1\"") && auth.contains("signature=\"${hmac("${sent.body}|$date|")}\""))
    }

    @Test
    fun validateOfferParsesTheDiscountForTheOfferKey() {
        val reply = await { cb -> PayUWebService.getValidateOfferDetailsRequest(param(), cb, sign) }
        val details = reply.result!!
        assertTrue(reply.onMain)
        assertTrue(details.isValid)
        assertEquals("OFF-u7", details.validateOfferdiscount.offerKey)
        assertEquals(450.0, details.validateOfferdiscount.discountedAmount, 0.0)
        assertEquals("OFF-u7", details.validateOfferInfo.getOfferKey())
        assertEquals("ACTIVE", details.validateOfferInfo.status)
    }

    @Test
    fun adsImpressionAndPayuIdCallsParseTheirAnswers() {
        val ads = await { cb -> PayUWebService.getFetchAdsInformationRequest(param(), cb) }
        assertTrue(ads.onMain)
        assertEquals("https://ads.test/K1/app.png", ads.result!!.image)
        assertEquals("app", ads.result!!.adsSource)

        val impression = await { cb -> PayUWebService.getPostAdsImpressionRequest(param(), cb) }
        assertTrue(impression.onMain)
        // The impression answer joins requestId and event with a colon: req1 and click here.
        assertEquals("req1:click", impression.result!!.result)

        val payuId = await { cb -> PayUWebService.getUpdatePayuIdRequest(param(), cb) }
        assertTrue(payuId.onMain)
        // The update answers with the payu id it was sent and a message naming the request id.
        assertEquals("4001", payuId.result!!.result)
        assertEquals("updated req1", payuId.result!!.message)
    }

    @Test
    fun standInRefusalsReachTheCallbackWithTheirMessage() {
        assertAllRefused(
            "Unknown user" to { cb -> PayUWebService.getFetchOfferDetailsRequest(param(userToken = "-"), cb, sign) },
            "Unknown offer X1" to { cb -> PayUWebService.getValidateOfferDetailsRequest(param(offerKey = "X1"), cb, sign) },
            "Unknown source" to { cb -> PayUWebService.getFetchAdsInformationRequest(param().apply { source = "" }, cb) },
            "Unknown event buy" to { cb -> PayUWebService.getPostAdsImpressionRequest(param().apply { event = "buy" }, cb) },
            "Invalid payuId x" to { cb -> PayUWebService.getUpdatePayuIdRequest(param().apply { payuId = "x" }, cb) },
        )
    }

    @Test
    fun refusedParamsCallBackAtOnceWithTheGeneratorsError() {
        // Here the generator refuses first: no key, no offer keys, a lowercase "test" environment
        // (read as missing), no request id and an empty payu id.
        val got = generatorErrors { keep ->
            PayUWebService.getFetchOfferDetailsRequest(param().apply { key = null }, keep, sign)
            PayUWebService.getValidateOfferDetailsRequest(param().apply { offerKeys = null }, keep, sign)
            PayUWebService.getFetchAdsInformationRequest(param().apply { environment = "test" }, keep)
            PayUWebService.getPostAdsImpressionRequest(param().apply { requestId = null }, keep)
            PayUWebService.getUpdatePayuIdRequest(param().apply { payuId = "" }, keep)
        }
        // "OfferKeys are missing, " keeps a space after its comma, unlike the other messages.
        assertEquals(
            listOf("key is missing,", "OfferKeys are missing, ", "Environment is missing,", "Request Id is missing,", "PayU Id is missing,"),
            got
        )
    }
}
