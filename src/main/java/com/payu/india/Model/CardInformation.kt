/*
 * Holds the attributes of one card, decoded from JSON through kotlinx serialization or passed
 * between Android components as a Parcelable. Missing JSON keys fall back to empty strings and
 * false. Status and message live in PayUBaseRespone and travel through the Parcel with the card
 * fields. However, equals and hashCode ignore status and message, so two responses that differ
 * only in those compare equal.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class CardInformation(

    @JsonNames("issuingBank", "issuing_bank")
    var issuingBank: String = "",
    @JsonNames("bin")
    var bin: String = "",


    @JsonNames("cardCategory")
    var cardCategory: String = "",
    @JsonNames("cardType")
    var cardType: String = "",
    @JsonNames("isDomestic")
    var isDomestic: Boolean = false,
    @JsonNames("additonalCardType")
    var additonalCardType: String = "",
    @JsonNames("is_atmpin_card")
    var isAtmPinCard: Boolean = false,
    @JsonNames("authorized_by_bank")
    var authorized_by_bank: String = "",
    @JsonNames("pg_id")
    var pgId: String = "",
    @JsonNames("is_otp_on_the_fly")
    var isOtpOnTheFly: Boolean = false,
    @JsonNames("is_zero_redirect_supported")
    var isZeroRedirectSupported: Boolean = false,
    @JsonNames("is_si_supported")
    var isSiSupported: Boolean = false
):PayUBaseRespone(), Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change must be made in
     * both places.
     */
    constructor(parcel: Parcel) : this() {
        // Status and message are the first two values that writeToParcel writes, so they are read
        // before any card field.
        status = parcel.readInt()
        message = parcel.readString() ?: ""
        // The strings are read in write order (issuingBank, cardCategory, cardType, bin, pgId),
        // not in declaration order. A null string read back becomes "".
        issuingBank = parcel.readString() ?: ""
        cardCategory = parcel.readString() ?: ""
        cardType = parcel.readString() ?: ""
        bin = parcel.readString() ?: ""
        pgId = parcel.readString() ?: ""
        // Each flag takes one byte, and any nonzero byte reads as true.
        isSiSupported = parcel.readByte() != 0.toByte()
        isZeroRedirectSupported = parcel.readByte() != 0.toByte()
        isOtpOnTheFly = parcel.readByte() != 0.toByte()
        isAtmPinCard = parcel.readByte() != 0.toByte()
        isDomestic = parcel.readByte() != 0.toByte()
        additonalCardType = parcel.readString() ?: ""
        authorized_by_bank = parcel.readString() ?: ""
    }

    /**
     * These getters give Java-style getIs names alongside the isX() accessors that Kotlin already
     * generates for these properties.
     */
    fun getIsSiSupported(): Boolean {
        return isSiSupported
    }
    fun getIsAtmPinCard(): Boolean {
        return isAtmPinCard
    }
    fun getIsZeroRedirectSupported(): Boolean {
        return isZeroRedirectSupported
    }
    fun getIsDomestic(): Boolean {
        return isDomestic
    }
    fun getIsOtpOnTheFly(): Boolean {
        return isOtpOnTheFly
    }


    /**
     * Writes status and message, 5 strings, 5 flag bytes and 2 strings. The order must match the
     * Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(message)
        parcel.writeString(issuingBank)
        parcel.writeString(cardCategory)
        parcel.writeString(cardType)
        parcel.writeString(bin)
        parcel.writeString(pgId)
        // Each Boolean is stored as the byte 1 or 0, which the constructor turns back into true or
        // false.
        parcel.writeByte(if (isSiSupported) 1 else 0)
        parcel.writeByte(if (isZeroRedirectSupported) 1 else 0)
        parcel.writeByte(if (isOtpOnTheFly) 1 else 0)
        parcel.writeByte(if (isAtmPinCard) 1 else 0)
        parcel.writeByte(if (isDomestic) 1 else 0)
        parcel.writeString(additonalCardType)
        parcel.writeString(authorized_by_bank)
    }

    /**
     * Returning 0 declares that the parcel contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares all 12 constructor fields.
     */
    override fun equals(other: Any?): Boolean {
        // Status and message are not compared, so instances that differ only in those values are
        // equal.
        if (this === other) return true
        if (other !is CardInformation) return false

        if (issuingBank != other.issuingBank) return false
        if (bin != other.bin) return false
        if (cardCategory != other.cardCategory) return false
        if (cardType != other.cardType) return false
        if (isDomestic != other.isDomestic) return false
        if (additonalCardType != other.additonalCardType) return false
        if (isAtmPinCard != other.isAtmPinCard) return false
        if (authorized_by_bank != other.authorized_by_bank) return false
        if (pgId != other.pgId) return false
        if (isOtpOnTheFly != other.isOtpOnTheFly) return false
        if (isZeroRedirectSupported != other.isZeroRedirectSupported) return false
        if (isSiSupported != other.isSiSupported) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash uses the same 12 fields as equals, combined with the multiplier 31, which keeps
        // it consistent with equals. Each Boolean adds 1 or 0, so with the other fields fixed,
        // flipping isSiSupported from false to true raises the result by exactly 1.
        var result = issuingBank.hashCode()
        result = 31 * result + bin.hashCode()
        result = 31 * result + cardCategory.hashCode()
        result = 31 * result + cardType.hashCode()
        result = 31 * result + (if (isDomestic) 1 else 0)
        result = 31 * result + additonalCardType.hashCode()
        result = 31 * result + (if (isAtmPinCard) 1 else 0)
        result = 31 * result + authorized_by_bank.hashCode()
        result = 31 * result + pgId.hashCode()
        result = 31 * result + (if (isOtpOnTheFly) 1 else 0)
        result = 31 * result + (if (isZeroRedirectSupported) 1 else 0)
        result = 31 * result + (if (isSiSupported) 1 else 0)
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardInformation> = object : Parcelable.Creator<CardInformation> {
            override fun createFromParcel(parcel: Parcel): CardInformation {
                // Rebuilds the object through the Parcel constructor, which reads fields in
                // writeToParcel order.
                return CardInformation(parcel)
            }

            override fun newArray(size: Int): Array<CardInformation?> {
                // Returns an array of the requested size with every slot null.
                return arrayOfNulls(size)
            }
        }
    }

}
