/*
 * Extends Discount with an offer's percentage string and maximum discount. As a data class, its
 * generated equals, hashCode and copy cover only these two fields, not the three inherited ones.
 * The Parcel layout is the parent's three values followed by these two, and CREATOR rebuilds
 * instances from it.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class DiscountDetailsofOffers(
    @JsonNames("discountPercentage")
    var discountPercentage: String = "",
    @JsonNames("maxDiscount")
    var maxDiscount: Double = 0.0,

    ):Discount() {

    /**
     * Reads the parent's three fields first, then discountPercentage and maxDiscount, mirroring
     * writeToParcel; changing either order without the other shifts values between fields.
     */
    constructor(parcel: Parcel) : this() {
        discountType = parcel.readString() ?: ""
        discount = parcel.readDouble()
        discountedAmount = parcel.readDouble()
        discountPercentage = parcel.readString() ?: ""
        maxDiscount = parcel.readDouble()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the inherited fields first so that they match the read order of the Parcel
        // constructor.
        super.writeToParcel(parcel, flags)
        parcel.writeString(discountPercentage)
        parcel.writeDouble(maxDiscount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        var CREATOR: Parcelable.Creator<DiscountDetailsofOffers> = object : Parcelable.Creator<DiscountDetailsofOffers> {
            override fun createFromParcel(parcel: Parcel): DiscountDetailsofOffers {
                return DiscountDetailsofOffers(parcel)
            }

            override fun newArray(size: Int): Array<DiscountDetailsofOffers?> {
                return arrayOfNulls(size)
            }
        }
    }

}
