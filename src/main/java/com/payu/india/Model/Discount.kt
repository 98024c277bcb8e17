/*
 * Holds a discount's type, value and discounted amount. Instances come from JSON decoding, using
 * defaults for absent keys, or from a Parcel read in the order writeToParcel writes. Subclasses
 * append their own fields after these three.
 */
package com.payu.india.Model

import android.os.Parcel
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
open class Discount(
    @JsonNames("discountType")
    var discountType: String = "",
    @JsonNames("discount")
    var discount: Double = 0.0,
    @JsonNames("discountedAmount")
    var discountedAmount: Double = 0.0,
):CommonParcelable() {

    constructor(parcel: Parcel) : this() {
        // A null string in the Parcel becomes empty rather than null.
        discountType = parcel.readString() ?: ""
        discount = parcel.readDouble()
        discountedAmount = parcel.readDouble()
    }



    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(discountType)
        parcel.writeDouble(discount)
        parcel.writeDouble(discountedAmount)
    }

    override fun describeContents(): Int {
        return 0
    }

}
