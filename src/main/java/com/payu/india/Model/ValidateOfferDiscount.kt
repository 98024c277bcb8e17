/*
 * Holds an offer key and offer type alongside the inherited discount fields, so the object can be
 * decoded from JSON and passed between Android components as a Parcelable.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * The snake_case keys are accepted as alternative JSON names, and a missing key leaves an empty
 * string.
 */
@Serializable
data class ValidateOfferDiscount(
    @JsonNames("offer_key")
    var offerKey: String = "",

    @JsonNames("offer_type")
    var offerType: String = ""
) : Discount() {

    /**
     * Reads in the same order writeToParcel writes, the parent's three fields last; a null string
     * becomes "".
     */
    constructor(parcel: Parcel) : this(
        offerKey = parcel.readString().orEmpty(),
        offerType = parcel.readString().orEmpty(),
    ) {
        discountType = parcel.readString().orEmpty()
        discount = parcel.readDouble()
        discountedAmount = parcel.readDouble()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(offerKey)
        parcel.writeString(offerType)
        // The parent's fields are written after the two strings, matching the order the
        // constructor reads them; reordering either side shifts every later read.
        super.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ValidateOfferDiscount> =
            object : Parcelable.Creator<ValidateOfferDiscount> {
                override fun createFromParcel(parcel: Parcel): ValidateOfferDiscount {
                    return ValidateOfferDiscount(parcel)
                }

                override fun newArray(size: Int): Array<ValidateOfferDiscount?> {
                    return arrayOfNulls(size)
                }
            }
    }

}
