/*
 * Holds the details of an offer validation result, readable from JSON through kotlinx
 * serialization and passable between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel must handle the six fields in the same order, because a Parcel carries no
 * field names.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * The opt-in is needed because JsonNames is experimental; each listed name matches its property
 * name.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class ValidateOfferInfo(
    @JsonNames("discountType")
    var discountType: String = "",
    @JsonNames("offerPercentage")
    var offerPercentage: String = "",
    @JsonNames("maxDiscountPerTxn")
    var maxDiscountPerTxn: Double = 0.0,
    @JsonNames("status")
    var status: String = "",
    @JsonNames("isNce")
    var isNce: Boolean = false,
    @JsonNames("disallowTransactionInvalidOffer")
    var disallowTransactionInvalidOffer: Boolean = false
) : OfferInformation() {

    /**
     * A null string reads back as empty, and any nonzero byte reads as true.
     */
    constructor(parcel: Parcel) : this(
        discountType = parcel.readString() ?: "",
        offerPercentage = parcel.readString() ?: "",
        maxDiscountPerTxn = parcel.readDouble(),
        status = parcel.readString() ?: "",
        isNce = parcel.readByte() != 0.toByte(),
        disallowTransactionInvalidOffer = parcel.readByte() != 0.toByte()
    )

    /**
     * Booleans go out as one byte, 1 or 0, which the Parcel constructor compares against zero.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(discountType)
        parcel.writeString(offerPercentage)
        parcel.writeDouble(maxDiscountPerTxn)
        parcel.writeString(status)
        parcel.writeByte(if (isNce) 1 else 0)
        parcel.writeByte(if (disallowTransactionInvalidOffer) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android needs in order to rebuild
         * instances from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ValidateOfferInfo> = object : Parcelable.Creator<ValidateOfferInfo> {
            override fun createFromParcel(parcel: Parcel) = ValidateOfferInfo(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ValidateOfferInfo>(size)
        }
    }
}
