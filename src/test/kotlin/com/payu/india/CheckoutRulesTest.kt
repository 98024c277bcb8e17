/*
 * Tests the checkout-details, check-balance and payment-details calls of PayURequestGenerator. For
 * a bare param it checks the ordered list of error messages each call gives. For a full param it
 * checks the var fields in each body. It also feeds the checkout, payment-instrument and
 * payment-details parsers JSON in several shapes, fixing how down info, tax, merchant flags and
 * nested card data are read.
 */
package com.payu.india

import com.payu.india.Model.PayURequest.PayUCards.PayUCardDetail
import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Model.PayuResponsePg
import com.payu.india.Model.TokenisedCardDetail
import com.payu.india.PayUDataFetcher.PayUParser.GetCheckoutDetailsParser
import com.payu.india.PayUDataFetcher.PayUParser.GetPaymentDetailsParser
import com.payu.india.PayUDataFetcher.PayUParser.GetPaymentInstrumentParser
import com.payu.india.PayURequestGenerator.PayURequestGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar
import java.util.GregorianCalendar

/** The generator's checks and bodies, and the parser branches, of the checkout, balance and payment-details calls. */
class CheckoutRulesTest {

    private val generator = PayURequestGenerator()

    @Test
    fun generatorListsEveryFaultOfTheParam() {
        // Lowercase "test" counts as a missing environment. So each call first reports the common
        // hash, key and environment faults, then its own checks in order.
        val bare = PayUModelPaymentParam(environment = "test")
        val basic = "hash is missing,key is missing,Environment is missing,"
        assertEquals(basic + "Invalid amount,", generator.getCheckoutDetailsRequest(bare).errorString)
        assertEquals(basic + "Sodexo Source Id is missing,", generator.getCheckBalanceRequest(bare).errorString)
        assertEquals(
            basic + "User credentials is missing,Card token is missing,amount is missing,Invalid amount,",
            generator.getPaymentDetailsRequest(bare).errorString
        )
        // Status 1 marks a refused request.
        assertEquals(1, generator.getCheckBalanceRequest(bare).status)
    }

    @Test
    fun callersVar1AndAnEmptyCurrencyShapeTheBodies() {
        val p = PayUModelPaymentParam(
            key = "K1", hash = "h1", environment = "Test", amount = "250", var1 = "{\"own\":1}",
            userCredentials = "K1:u7", cardDetail = PayUCardDetail(cardToken = "tok")
        )
        // A caller's var1 is sent unchanged for checkout details. Payment details send
        // credentials, card token and amount as var1 to var3.
        assertTrue(generator.getCheckoutDetailsRequest(p).postDataString!!.endsWith("command=get_checkout_details&var1={\"own\":1}&"))
        assertTrue(generator.getPaymentDetailsRequest(p).postDataString!!.endsWith("var1=K1:u7&var2=tok&var3=250&"))
    }

    @Test
    fun checkoutParserKeepsOptionsWithAllSortsNetBanksAndReadsDownAndMerchantFlags() {
        val pg = GetCheckoutDetailsParser().getParsedData<PayuResponsePg>(
            """{"details":{"downInfo":{"cc":["VISA"],"nb":["axib"],"upi":["upi"]},
              |"config":{"taxSpecification":{"nb":"1","default":2.5},"isQuickPayEnabled":"true"},
              |"merchant":{"retryAllowed":"3","merchant_param":{"isAdsEnabled":1}},
              |"paymentOptions":{"cc":{"all":{"VISA":{"title":"Visa"}}},"dc":{"VISA":{"title":"Visa"}},
              |"nb":{"all":{"HDFB":{"title":"hdfc"},"AXIB":{"title":"Axis"}}},"upi":{"all":{"UPI":{"title":"UPI"}}},
              |"mc":{"all":{"SODEXO":{"title":"Sodexo"}}}}}}""".trimMargin()
        )
        // VISA listed under downInfo cc still leaves the credit card not down. dc given without an
        // all wrapper yields no debit cards.
        assertFalse(pg.creditCard!!.single().bankDown)
        assertNull(pg.debitCard)
        // Lowercase axib in downInfo marks AXIB down. AXIB also comes first here, although HDFB
        // comes first in the JSON.
        assertEquals(listOf("AXIB" to true, "HDFB" to false), pg.netBanks!!.map { it.bankCode to it.bankDown })
        assertTrue(pg.upi!!.isBankDown)
        // The nb value is kept as text, and the default 2.5 fills the credit-card tax.
        assertEquals("1" to "2.5", pg.taxSpecification!!.nbTaxValue to pg.taxSpecification!!.ccTaxValue)
        assertEquals(listOf("SODEXO"), pg.mealCard!!.map { it.bankCode })
        val merchant = pg.merchantInfo!!
        // The string "3" gives retry count 3 and a numeric 1 sets isAdsEnabled. The string "true"
        // under config sets isQuickPayEnabled.
        assertEquals(Triple(3, true, true), Triple(merchant.retryCount, merchant.merchantParamInfo.isAdsEnabled, merchant.merchantParamInfo.isQuickPayEnabled))
    }

    @Test
    fun dynamicParserReadsArraysMealCardsAndUpiDownStatus() {
        val pg = GetPaymentInstrumentParser().getParsedData<PayuResponsePg>(
            """{"details":{"downInfo":{"upi":["TEZ"]},"merchant":{"displayName":"M","merchant_param":{"isAdsEnabled":"1"}},
              |"config":{"taxSpecification":{"mc":"1.5"}},
              |"paymentOptions":{"mc":[{"ibiboCode":"SODEXO","title":"Sodexo","imageUpdatedOn":"2024-05-17 15:30:00"}],
              |"upi":{"all":[{"ibiboCode":"TEZ","title":"GPay"},{"ibiboCode":"upi","title":"UPI"}],"si":{"apps":["gpay"]}}}}}""".trimMargin()
        )!!
        assertEquals(listOf("SODEXO"), pg.mealCard!!.map { it.bankCode })
        // Array-shaped options are read by ibiboCode. imageUpdatedOn is parsed into millis in the
        // default time zone.
        assertEquals(GregorianCalendar(2024, Calendar.MAY, 17, 15, 30).timeInMillis, pg.mealCard!!.single().imageUpdatedOn)
        assertEquals("1.5", pg.taxSpecification!!.mealCardTaxValue)
        // TEZ down marks googleTez down but leaves upi up. Here the string "1" gives isAdsEnabled
        // false, and the absent retryAllowed gives 0.
        assertEquals(true to false, pg.googleTez!!.isBankDown to pg.upi!!.isBankDown)
        assertEquals(listOf("gpay"), pg.upiSISupportedApps)
        assertEquals(0 to false, pg.merchantInfo!!.retryCount to pg.merchantInfo!!.merchantParamInfo.isAdsEnabled)
        // Without details a model still comes back, only with no merchant info.
        assertNull(GetPaymentInstrumentParser().getParsedData<PayuResponsePg>("""{"status":1}""")!!.merchantInfo)
    }

    @Test
    fun paymentDetailsParserDecodesDetailsOrElseTheWholeBody() {
        val parser = GetPaymentDetailsParser()
        // Card fields come from details when it is an object, and from the top level of the body
        // otherwise.
        assertEquals("t1", parser.getParsedData<TokenisedCardDetail>("""{"status":1,"details":{"card_token":"t1"}}""").cardToken)
        assertEquals("t2", parser.getParsedData<TokenisedCardDetail>("""{"status":1,"card_token":"t2","details":"none"}""").cardToken)
    }
}
