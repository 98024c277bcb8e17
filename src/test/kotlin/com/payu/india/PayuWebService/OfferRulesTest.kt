/*
 * Checks the PayURequestGenerator rules and the parser branches that the offer and ads calls
 * depend on, with no network call. The generator cases show what a refused request looks like:
 * status 1, no body, and every failed check's message joined in check order. The parser cases feed
 * hand-written JSON to each parser. They show which fields and shapes it reads and when it falls
 * back to a default object.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.FetchofferDetails
import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Model.ValidateOfferDetails
import com.payu.india.Model.adsinformation.AdsInformationResponse
import com.payu.india.PayUDataFetcher.PayUParser.FetchAdsInformationParser
import com.payu.india.PayUDataFetcher.PayUParser.GetAllOfferDetailsParser
import com.payu.india.PayUDataFetcher.PayUParser.ValidateOfferDetailsParser
import com.payu.india.PayURequestGenerator.PayURequestGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The generator's checks and the parser branches the offer and ads calls rest on. */
@RunWith(RobolectricTestRunner::class)
class OfferRulesTest {

    @Test
    fun validateOfferNeedsEveryFieldItSendsAndBuildsNoBodyWithoutThem() {
        // Only key and amount "0" are set, so the amount check and four missing-field checks fail
        // together.
        val model = PayURequestGenerator().getValidateOfferDetailsRequest(PayUModelPaymentParam(key = "K1", amount = "0"))
        assertEquals(1, model.status)
        assertNull(model.postDataString)
        // The messages follow in check order, with nothing between them but each one's own comma
        // and space.
        assertEquals(
            "Invalid amount,OfferKeys are missing, Category is missing,PaymentCode is missing,userToken is missing,",
            model.errorString
        )
        // A lowercase "test" fails the environment check, while "Test" passes elsewhere.
        val payuId = PayURequestGenerator().getUpdatePayuIdRequest(PayUModelPaymentParam(key = "K1", environment = "test"))
        assertEquals("Environment is missing,Request Id is missing,PayU Id is missing,", payuId.errorString)
    }

    @Test
    fun offerParserSkipsAStatusZeroAndGathersEveryPaymentOption() {
        // A status given as the string "0" leaves the offer list empty, even though the result
        // holds an offer.
        assertTrue(GetAllOfferDetailsParser().getParsedData<FetchofferDetails>("""{"status":"0","result":{"offers":[{}]}}""").payuOfferList.isEmpty())
        val offer = GetAllOfferDetailsParser().getParsedData<FetchofferDetails>(
            """{"status":1,"result":{"offers":[{"offerKey":"O1","offer_type":"CASHBACK","isNoCostEmi":true,
              |"netBanking":[{"paymentCode":"NB1"}],"upi":[{"paymentCode":"UPI1"}],"bnpl":[{"paymentCode":"LP"}],
              |"creditCard":[{"banks":[{"code":"HDFC"}]}],"debitCard":[{"banks":[{"code":"SBI"}]}],
              |"emi":{"creditCard":{"banks":[{"bankcode":"C"}]},"debitCard":{"banks":[{"bankcode":"D"}]}}}]}}""".trimMargin()
        ).payuOfferList.single()
        assertEquals("CASHBACK", offer.getOfferType())
        assertTrue(offer.isNoCostEmi)
        // The non-card options come out in the order netBanking, upi, bnpl, each named after its
        // JSON group.
        assertEquals(listOf("netBanking NB1", "upi UPI1", "bnpl LP"), offer.getPaymentOptionOfferinfolist().map { "${it.paymentOptionName} ${it.paymentCode}" })
        // EMI options list debitCard before creditCard, the reverse of their JSON order, and take
        // the bank code from the bankcode field.
        assertEquals(listOf("debitCard D", "creditCard C"), offer.getEMiOptionInOffersArrayList().map { "${it.emiType} ${it.bankCode}" })
        assertEquals(listOf("creditCard HDFC", "debitCard SBI"), offer.getBanksListForCards().map { "${it.paymentOptionName} ${it.paymentCode}" })
    }

    @Test
    fun validateAndAdsParsersFallBackToDefaults() {
        val noResult = ValidateOfferDetailsParser().getParsedData<ValidateOfferDetails>("""{"status":1}""")
        // With a status but no result, the parser returns an object equal to a default
        // ValidateOfferDetails.
        assertEquals(ValidateOfferDetails(), noResult)
        // There is no status field here, yet the result is still read; the integer discount 5
        // comes back as the double 5.0.
        val invalid = ValidateOfferDetailsParser().getParsedData<ValidateOfferDetails>(
            """{"result":{"isValid":false,"failureReason":"expired","offerDiscount":{"offerKey":"O2","discount":5}}}"""
        )
        assertEquals(listOf("expired", "O2", "5.0"), listOf(invalid.failureReason, invalid.validateOfferdiscount.offerKey, "${invalid.validateOfferdiscount.discount}"))

        // Assets without a status, or a status with an empty assets list, both give the default
        // ads response.
        assertEquals(AdsInformationResponse(), FetchAdsInformationParser().getParsedData<AdsInformationResponse>("""{"assets":[{"path":"p"}]}"""))
        assertEquals(AdsInformationResponse(), FetchAdsInformationParser().getParsedData<AdsInformationResponse>("""{"status":1,"assets":[]}"""))
    }
}
