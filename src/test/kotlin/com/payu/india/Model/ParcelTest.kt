package com.payu.india.Model

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ParcelTest {

    @Test
    fun payuResponsePgWithCardInformationAndStoredCardSurvivesParcel() {
        val cardInformation = CardInformation().apply {
            issuingBank = "HDFC"; cardCategory = "CC"; cardType = "VISA"; bin = "438628"; pgId = "8"
            isSiSupported = true; isOtpOnTheFly = true; isAtmPinCard = true
        }
        val storedCard = StoredCard().apply {
            nameOnCard = "A B"; cardName = "my card"; expiryYear = "2030"; expiryMonth = "12"
            cardToken = "tok1"; maskedCardNumber = "4386XXXXXXXX1234"; cardBin = "438628"; isDomestic = "Y"
            issuingBank = "HDFC"; cardPar = "par"; duplicateCardCount = 2; isExpired = true
            networkToken = NetworkToken("nt", "11", "2031", false)
        }
        val response = PayuResponsePg().apply {
            this.cardInformation = cardInformation
            storedCards = arrayListOf(storedCard)
        }

        val parcel = Parcel.obtain()
        parcel.writeParcelable(response, 0)
        parcel.setDataPosition(0)
        val copy = parcel.readParcelable<PayuResponsePg>(PayuResponsePg::class.java.classLoader)!!
        parcel.recycle()

        assertEquals(cardInformation, copy.cardInformation)
        assertEquals(arrayListOf(storedCard), copy.storedCards)
    }
}
