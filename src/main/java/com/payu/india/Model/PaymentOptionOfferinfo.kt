/*
 * Holds one payment option of an offer as three strings and moves it across Android Parcels.
 * writeToParcel writes title, paymentCode and paymentOptionName in that order, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order. It is also marked for
 * kotlinx serialization.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

@Serializable
data class PaymentOptionOfferinfo(
    var title: String = "",
    var paymentCode: String = "",
    var paymentOptionName: String = ""

) : CommonParcelable() {
    /**
     * Reads the fields in the order writeToParcel wrote them. A null string from the parcel
     * becomes "", so no property is left null.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString() ?: ""
        paymentCode = parcel.readString() ?: ""
        paymentOptionName = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(paymentCode)
        parcel.writeString(paymentOptionName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentOptionOfferinfo> = object : Parcelable.Creator<PaymentOptionOfferinfo> {
            override fun createFromParcel(parcel: Parcel): PaymentOptionOfferinfo {
                return PaymentOptionOfferinfo(parcel)
            }

            override fun newArray(size: Int): Array<PaymentOptionOfferinfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
