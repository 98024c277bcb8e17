package com.payu.india.PayuWebService

import com.payu.india.Model.PayURequest.PayUCards.PayUCardDetail
import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponsePg
import com.payu.india.Model.SodexoCardInfo
import com.payu.india.Model.TokenisedCardDetail
import com.payu.india.PayURequestGenerator.PayURequestGenerator
import com.payu.india.Payu.PayuConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Checkout details, payment instruments, card balance and payment details against the gateway stand-in. */
@RunWith(RobolectricTestRunner::class)
class CheckoutCallsTest : GatewayCallTest() {

    /**
     * One generator builds every prepared body, so the config routes send exactly what the param
     * routes would.
     */
    private val generator = PayURequestGenerator()

    /**
     * userCredentials is built from the key, so a param made with another key keeps its
     * credentials in step with it. The card detail carries only the token tok9.
     */
    private fun param(key: String = "K1") = PayUModelPaymentParam(
        key = key, hash = "h1", environment = "Test", amount = "250", sodexoSourceId = "1234567",
        userCredentials = "$key:u7", cardDetail = PayUCardDetail(cardToken = "tok9"), currency = "INR"
    )

    /** The PayuConfig an app sends when it prepared the generator's body itself. */
    private fun config(model: PayUValidateGenerateRequestModel, edit: (String) -> String = { it }) =
        PayuConfig(edit(model.postDataString!!), PayuConstants.STAGING_ENV)

    /**
     * The pattern includes the separator, so only the exact value get_checkout_details is
     * rewritten. A body whose command merely starts with that text stays unchanged.
     */
    private fun dynamic(body: String) = body.replace("command=get_checkout_details&", "command=get_checkout_details_dynamic&")

    @Test
    fun checkoutDetailsGiveTheMerchantsBanksInBothForms() {
        // The model is built once, and its body is shared by both config routes.
        val model = generator.getCheckoutDetailsRequest(param())
        val replies = listOf(
            await<PayuResponsePg> { cb -> PayUWebService.getCheckoutDetailsRequest(param(), cb) },
            await { cb -> PayUWebService.getCheckoutDetailsRequest(config(model), cb) },
            await { cb -> PayUWebService.getPaymentInstrumentRequest(config(model, ::dynamic), cb) },
        )
        for (reply in replies) {
            assertTrue(reply.onMain)
            assertNull(reply.message)
            val result = reply.result!!
            // Bank names echo the merchant key, as in "Net K1" for K1, so a wrong key in the body
            // would show here. bankDown is false for the working bank and true for the down one.
            assertEquals(mapOf("Net K1" to false, "Down bank" to true), result.netBanks!!.associate { it.bankName to it.bankDown })
            // The additional charge stays the string "2.5" rather than becoming a number.
            assertEquals("2.5", result.netBanks!!.single { it.bankCode == "NBK1" }.additionalCharge)
            assertEquals(listOf("Issuer K1"), result.downIssuingBanks)
        }
    }

    @Test
    fun checkBalanceReadsTheMealCardOfTheSourceId() {
        val model = generator.getCheckBalanceRequest(param())
        for (reply in listOf(
            await<SodexoCardInfo> { cb -> PayUWebService.getCheckBalanceRequest(param(), cb) },
            await { cb -> PayUWebService.getCheckBalanceRequest(config(model), cb) },
        )) {
            assertTrue(reply.onMain)
            assertNull(reply.message)
            // The card number comes back masked, the balance as a two-decimal string, and msg
            // echoes the source id 1234567 from the param.
            assertEquals(listOf("6375XXXXXX4567", "567.00", "Balance of 1234567"), reply.result!!.run { listOf(cardNo, cardBalance, msg) })
        }
    }

    @Test
    fun paymentDetailsGiveTheTokensCard() {
        val model = generator.getPaymentDetailsRequest(param())
        for (reply in listOf(
            await<TokenisedCardDetail> { cb -> PayUWebService.getPaymentDetailsRequest(param(), cb) },
            await { cb -> PayUWebService.getPaymentDetailsRequest(config(model), cb) },
        )) {
            assertTrue(reply.onMain)
            val card = reply.result!!
            // The expected values follow the param: cardName u7 is the part of userCredentials
            // after the colon, the network token is the card token with an NT- prefix, and the
            // cryptogram joins amount 250 and currency INR.
            assertEquals(listOf("tok9", "u7", "NT-tok9", "C-250-INR"), listOf(card.cardToken, card.cardName, card.networkToken!!.tokenValue, card.cryptogram))
        }
    }

    @Test
    fun standInRefusalsReachTheCallbackWithTheirMessage() {
        // This removes "hash=h1&" from the generator's body. It only works while the hash field is
        // followed by an ampersand; otherwise the body would keep its hash.
        val noHash: (PayUValidateGenerateRequestModel) -> PayuConfig = { config(it) { body -> body.replace("hash=h1&", "") } }
        assertAllRefused(
            "Unknown merchant K-1" to { cb -> PayUWebService.getCheckoutDetailsRequest(param("K-1"), cb) },
            "Invalid sodexoSourceId 12a" to { cb -> PayUWebService.getCheckBalanceRequest(param().apply { sodexoSourceId = "12a" }, cb) },
            "Invalid user credentials" to { cb -> PayUWebService.getPaymentDetailsRequest(param().apply { userCredentials = "K2:u7" }, cb) },
            "Missing hash" to { cb -> PayUWebService.getCheckoutDetailsRequest(noHash(generator.getCheckoutDetailsRequest(param())), cb) },
            "Unknown merchant K-1" to { cb -> PayUWebService.getPaymentInstrumentRequest(config(generator.getCheckoutDetailsRequest(param("K-1")), ::dynamic), cb) },
            "Missing hash" to { cb -> PayUWebService.getCheckBalanceRequest(noHash(generator.getCheckBalanceRequest(param())), cb) },
            "Missing hash" to { cb -> PayUWebService.getPaymentDetailsRequest(noHash(generator.getPaymentDetailsRequest(param())), cb) },
        )
    }

    @Test
    fun refusedParamsCallBackAtOnceWithTheGeneratorsError() {
        // Each case spoils one field: amount "0", no source id, no card detail (and so no token),
        // and an empty PayuConfig with no body.
        val got = generatorErrors { keep ->
            PayUWebService.getCheckoutDetailsRequest(param().apply { amount = "0" }, keep)
            PayUWebService.getCheckBalanceRequest(param().apply { sodexoSourceId = null }, keep)
            PayUWebService.getPaymentDetailsRequest(param().apply { cardDetail = null }, keep)
            PayUWebService.getPaymentInstrumentRequest(PayuConfig(), keep)
        }
        assertEquals(listOf("Invalid amount,", "Sodexo Source Id is missing,", "Card token is missing,", "Invalid PostData"), got)
    }
}
