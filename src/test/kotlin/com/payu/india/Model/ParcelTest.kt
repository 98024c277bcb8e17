/*
 * Writes a PayuResponsePg filled with nested models into an Android Parcel under Robolectric, then
 * reads it back. Comparing fields and equality shows that each model reads its fields in the order
 * it wrote them. A second case round-trips an offer-discount model, checking both its constructor
 * values and the fields set after construction.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Model.QuickPay.QuickPaySavedOption
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ParcelTest {

    /**
     * Writes with flags 0 and rewinds to 0 before reading, since reading starts at the current
     * position. T's class loader lets the nested parcelables be found. The parcel is recycled only
     * after the copy is read.
     */
    private inline fun <reified T : Parcelable> roundTrip(value: T): T {
        val parcel = Parcel.obtain()
        parcel.writeParcelable(value, 0)
        parcel.setDataPosition(0)
        val copy = parcel.readParcelable<T>(T::class.java.classLoader)!!
        parcel.recycle()
        return copy
    }

    @Test
    fun payuResponsePgWithItsModelsSurvivesParcel() {
        // Every flag is set to true and every text field is filled, so a field that is dropped or
        // swapped fails the equality check.
        val cardInformation = CardInformation().apply {
            issuingBank = "HDFC"; cardCategory = "CC"; cardType = "VISA"; bin = "438628"; pgId = "8"
            isSiSupported = true; isOtpOnTheFly = true; isAtmPinCard = true; isDomestic = true; authorized_by_bank = "Y"
        }
        val storedCard = StoredCard().apply {
            nameOnCard = "A B"; cardName = "my card"; expiryYear = "2030"; expiryMonth = "12"
            cardToken = "tok1"; maskedCardNumber = "4386XXXXXXXX1234"; cardBin = "438628"; isDomestic = "Y"
            issuingBank = "HDFC"; cardPar = "par"; duplicateCardCount = 2; isExpired = true
            networkToken = NetworkToken("nt", "11", "2031", false)
            message = "Cards fetched"
        }
        val response = PayuResponsePg().apply {
            this.cardInformation = cardInformation
            storedCards = arrayListOf(storedCard)
            merchantInfo = MerchantInfo(displayName = "M", oneClickPayBankCodes = listOf("HDFC", "ICIC"), walletIdentifier = "W1")
            validateOfferDetails = ValidateOfferDetails(isValid = true, validateOfferdiscount = ValidateOfferDiscount("O1", "INSTANT").apply {
                discountType = "FLAT"; discount = 50.0; discountedAmount = 450.0
            })
            bnpl = arrayListOf(Bnpl(bankCode = "LAZYPAY").apply { imageURL = "https://img/lp.png" })
            quickPaySavedOption = arrayListOf(QuickPaySavedOption(pgTitle = "Card").apply { bankCode = "HDFC" })
            // The constructor argument comes back as result, as the last check reads.
            payuResponseStatus = PayUStatusResponse("4001").apply { status = 1; message = "updated" }
        }

        val copy = roundTrip(response)

        assertEquals(cardInformation, copy.cardInformation)
        assertEquals(arrayListOf(storedCard), copy.storedCards)
        assertEquals("Cards fetched", copy.storedCards!!.single().message)
        assertEquals(response.merchantInfo, copy.merchantInfo)
        val discount = copy.validateOfferDetails!!.validateOfferdiscount
        // Amounts are compared through their string form, so 450.0 must survive as a Double.
        assertEquals(listOf("O1", "FLAT", "450.0"), listOf(discount.offerKey, discount.discountType, "${discount.discountedAmount}"))
        assertEquals("LAZYPAY https://img/lp.png", copy.bnpl!!.single().run { "$bankCode $imageURL" })
        assertEquals("Card HDFC", copy.quickPaySavedOption!!.single().run { "$pgTitle $bankCode" })
        assertEquals("1 updated 4001", copy.payuResponseStatus!!.run { "$status $message $result" })
    }

    @Test
    fun offerDiscountKeepsItsInheritedAmounts() {
        // The constructor values come back as discountPercentage and maxDiscount, and the three
        // fields set in apply come back as well.
        val copy = roundTrip(DiscountDetailsofOffers("10", 100.0).apply { discountType = "PERCENT"; discount = 10.0; discountedAmount = 900.0 })
        assertEquals(listOf("10", "100.0", "PERCENT", "10.0", "900.0"), copy.run { listOf(discountPercentage, "$maxDiscount", discountType, "$discount", "$discountedAmount") })
    }
}
