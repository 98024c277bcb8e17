/*
 * Checks the bin-info request model PayURequestGenerator builds and its refusal of a param with no
 * key. It then checks the signing flow of fetchV2ApiHashAndUpdatePaymentParam: the app is asked to
 * sign a hash string, and its reply becomes date and Authorization headers or an Invalid Hash
 * error.
 */
package com.payu.india.PayURequestGenerator

import com.payu.india.Model.PayURequest.PayUCards.PayUCardDetail
import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Model.PayUValidateGenerateRequestModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PayURequestGeneratorTest {

    private val generator = PayURequestGenerator()

    private fun binInfoParam(key: String?) = PayUModelPaymentParam(
        key = key, hash = "h1", environment = "Test", cardDetail = PayUCardDetail(cardNumber = "5123456789012346")
    )

    @Test
    fun binInfoRequestHasUrlHeadersAndFormBody() {
        val model = generator.getBinInfoRequest(binInfoParam("k1"))
        assertEquals(0, model.status)
        assertEquals("getBinInfo", model.command)
        assertEquals("https://test.payu.in/merchant/postservice?form=2", model.url)
        assertEquals("application/x-www-form-urlencoded; charset=utf-8", model.headers!!["Content-Type"])
        // Only the start and the end of the body are compared. The end holds key, hash, command
        // and the vars in that order.
        assertTrue(model.postDataString!!, model.postDataString!!.startsWith("udid="))
        assertTrue(model.postDataString!!, model.postDataString!!.endsWith("&key=k1&hash=h1&command=getBinInfo&var1=1&var2=5123456789012346&"))
    }

    @Test
    fun paramWithoutKeyIsRefusedWithItsError() {
        // A null key gives status 1 with its message, and no body is built.
        val model = generator.getBinInfoRequest(binInfoParam(null))
        assertEquals(1, model.status)
        assertEquals("key is missing,", model.errorString)
        assertNull(model.postDataString)
    }

    /**
     * Runs offer-details signing. The hash callback records the request map and replies with
     * whatever answer builds from its hashName. The final callback checks that the error it gets
     * equals the model's errorString, then keeps the model.
     */
    private fun signOfferRequest(answer: (String) -> HashMap<String, String>): Pair<HashMap<String, String>, PayUValidateGenerateRequestModel> {
        val param = PayUModelPaymentParam(key = "k1", environment = "Test", amount = "100", userToken = "u1")
        lateinit var asked: HashMap<String, String>
        var updated: PayUValidateGenerateRequestModel? = null
        generator.fetchV2ApiHashAndUpdatePaymentParam(
            "get_all_offer_details", param,
            { request, reply -> asked = request; reply(answer(request["hashName"]!!)) },
            generator.getFetchOfferDetailsRequest(param)
        ) { error, _, model -> assertEquals(model.errorString, error); updated = model }
        return asked to updated!!
    }

    @Test
    fun appSignatureAddsDateAndAuthorizationHeaders() {
        val (asked, model) = signOfferRequest { hashName -> hashMapOf(hashName to "sig1") }
        val date = model.headers!!["date"]!!
        // The hash string is the JSON body with amount as a number, then the date header value,
        // then an empty last field.
        assertEquals("{\"amount\":100,\"userToken\":\"u1\"}|$date|", asked["hashString"])
        // The app's signature is placed in an hmac header that names the key, sha512 and the date
        // header.
        assertEquals("hmac username=\"k1\", algorithm=\"sha512\", headers=\"date\", signature=\"sig1\"", model.headers!!["Authorization"])
        assertEquals(0, model.status)
    }

    @Test
    fun noSignatureFromAppGivesInvalidHash() {
        // With no entry for the hash name, Authorization stays unset and the model gets status 1.
        val (_, model) = signOfferRequest { hashMapOf() }
        assertEquals(1, model.status)
        assertEquals("Invalid Hash.", model.errorString)
        assertNull(model.headers!!["Authorization"])
    }
}
