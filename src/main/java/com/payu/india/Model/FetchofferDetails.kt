/*
 * Holds a list of FetchOfferInfo entries that can be serialized with kotlinx.serialization and
 * passed through an Android Parcel. The Parcel constructor reads back the typed list that
 * writeToParcel writes, and CREATOR hands that constructor to the platform when unparcelling.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

@Serializable
data class FetchofferDetails(var payuOfferList: ArrayList<FetchOfferInfo> = ArrayList()) : CommonParcelable() {

    constructor(parcel: Parcel) : this() {
        // Reads the list with FetchOfferInfo.CREATOR in the typed-list form writeToParcel
        // produces, then drops any null entries.
        payuOfferList = parcel.createTypedArrayList(FetchOfferInfo.CREATOR)?.filterNotNull() as ArrayList<FetchOfferInfo>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(payuOfferList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FetchofferDetails> = object : Parcelable.Creator<FetchofferDetails> {
            override fun createFromParcel(parcel: Parcel): FetchofferDetails {
                return FetchofferDetails(parcel)
            }

            override fun newArray(size: Int): Array<FetchofferDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
