/*
 * Carries two offer lists, user offers and general offers, across Android Parcel boundaries and
 * through kotlinx serialization. writeToParcel writes user offers first and then offers, and the
 * Parcel constructor reads them back in that same order using each element type's CREATOR.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

@Serializable
data class PayuOfferDetails(
    private var userOffersList: ArrayList<PayuUserOffer> = arrayListOf(),
    private var payuOfferList: ArrayList<PayuOffer> = arrayListOf()
) : CommonParcelable() {
    constructor(parcel: Parcel) : this() {
        // The read order must mirror writeToParcel. filterNotNull drops null entries before the
        // list is stored.
        userOffersList = parcel.createTypedArrayList(PayuUserOffer.CREATOR)?.filterNotNull()
                as ArrayList<PayuUserOffer>
        payuOfferList = parcel.createTypedArrayList(PayuOffer.CREATOR)?.filterNotNull()
                as ArrayList<PayuOffer>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Swapping these two writes would make the constructor decode each list with the wrong
        // CREATOR.
        parcel.writeTypedList(userOffersList)
        parcel.writeTypedList(payuOfferList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayuOfferDetails> =
            object : Parcelable.Creator<PayuOfferDetails> {
                override fun createFromParcel(parcel: Parcel): PayuOfferDetails {
                    return PayuOfferDetails(parcel)
                }

                // Used by the Parcelable framework to allocate typed arrays. The slots start null
                // until filled.
                override fun newArray(size: Int): Array<PayuOfferDetails?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
