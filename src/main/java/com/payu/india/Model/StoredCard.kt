/*
 * Models a saved payment card that is filled from JSON by kotlinx serialization and carried
 * between Android components as a Parcelable. JsonNames lets the listed snake_case keys, plus
 * "issuingBank" for the issuer, fill the matching properties. The parcel constructor must read
 * values in exactly the order writeToParcel writes them, starting with status and message from
 * PayUBaseRespone. CREATOR sends all unparcelling through that constructor.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.getClassLoader
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
/**
 * Represents a card stored for the user.
 */
data class StoredCard(
    @JsonNames("name_on_card")
    var nameOnCard: String = "",
    @JsonNames("card_name")
    var cardName: String = "",
    @JsonNames("expiry_year")
    var expiryYear: String = "",
    @JsonNames("expiry_month")
    var expiryMonth: String = "",
    @JsonNames("card_type")
    var cardType: String = "",
    @JsonNames("card_token")
    var cardToken: String = "",
    @JsonNames("card_mode")
    var cardMode: String = "",
    @JsonNames("card_no")
    var maskedCardNumber: String = "",
    @JsonNames("card_brand")
    var cardBrand: String = "",
    @JsonNames("card_bin")
    var cardBin: String = "",
    @JsonNames("isDomestic")
    var isDomestic: String = "",
    @JsonNames("issuer_name", "issuingBank")
    var issuingBank: String = "",
    @JsonNames("PAR")
    var cardPar: String = "",
    var cvv: String = "",
    var isExpired: Boolean = false,
    var duplicateCardCount: Int = 0,
    var networkToken: NetworkToken?=null,
) : Parcelable, PayUBaseRespone() {

    fun getIsDomestic(): String {
        return isDomestic
    }

    fun getIsExpired(): Boolean {
        return isExpired
    }

    /**
     * Starts from the no-arg defaults and then overwrites each field; a null string read falls
     * back to "". Note cvv comes before issuingBank here, matching the write order rather than the
     * declaration order.
     */
    constructor(parcel: Parcel) : this() {
        status = parcel.readInt()
        message = parcel.readString() ?: ""
        nameOnCard = parcel.readString() ?: ""
        cardName = parcel.readString() ?: ""
        expiryYear = parcel.readString() ?: ""
        expiryMonth = parcel.readString() ?: ""
        cardType = parcel.readString() ?: ""
        cardToken = parcel.readString() ?: ""
        cardMode = parcel.readString() ?: ""
        maskedCardNumber = parcel.readString() ?: ""
        cardBrand = parcel.readString() ?: ""
        cardBin = parcel.readString() ?: ""
        isDomestic = parcel.readString() ?: ""
        cvv = parcel.readString() ?: ""
        issuingBank = parcel.readString() ?: ""
        duplicateCardCount = parcel.readInt()
        cardPar = parcel.readString() ?: ""
        // The flag travels as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        isExpired = parcel.readByte() != 0.toByte()
        // The safe cast gives null when the parcel held null or an object that is not a
        // NetworkToken.
        networkToken = parcel.readParcelable<Parcelable>(NetworkToken::class.getClassLoader()) as? NetworkToken
    }


    /**
     * Changing the order or type of any write here needs the same change in the parcel
     * constructor, or every later field is read from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(message)
        parcel.writeString(nameOnCard)
        parcel.writeString(cardName)
        parcel.writeString(expiryYear)
        parcel.writeString(expiryMonth)
        parcel.writeString(cardType)
        parcel.writeString(cardToken)
        parcel.writeString(cardMode)
        parcel.writeString(maskedCardNumber)
        parcel.writeString(cardBrand)
        parcel.writeString(cardBin)
        parcel.writeString(isDomestic)
        parcel.writeString(cvv)
        parcel.writeString(issuingBank)
        parcel.writeInt(duplicateCardCount)
        parcel.writeString(cardPar)
        parcel.writeByte(if (isExpired) 1 else 0)
        parcel.writeParcelable(networkToken, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoredCard> = object : Parcelable.Creator<StoredCard> {
            override fun createFromParcel(parcel: Parcel): StoredCard {
                return StoredCard(parcel)
            }

            // Returns an array of nulls sized for the framework to fill.
            override fun newArray(size: Int): Array<StoredCard?> {
                return arrayOfNulls(size)
            }
        }
    }
}
