package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

/**
 * An offer attached to a payment option. No field of it is read in this library.
 */
@Serializable
class PayuOffer() : CommonParcelable() {

    constructor(parcel: Parcel) : this()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayuOffer> = object : Parcelable.Creator<PayuOffer> {
            override fun createFromParcel(parcel: Parcel): PayuOffer {
                return PayuOffer(parcel)
            }

            override fun newArray(size: Int): Array<PayuOffer?> {
                return arrayOfNulls(size)
            }
        }
    }
}
