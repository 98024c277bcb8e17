/*
 * Holds an offer's type string, read from the JSON key "type" and passed between Android
 * components as a Parcelable. The parcel constructor reads back the single string that
 * writeToParcel writes, so both must keep the same fields in the same order.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class FetchOfferInfo(
    @JsonNames("type")
    var type : String = "") : OfferInformation() {

    constructor(parcel: Parcel) : this() {
        // A null read from the parcel becomes "", matching the default value.
        type = parcel.readString().orEmpty()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Android reads this static CREATOR field by name when it rebuilds the object from a
         * Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FetchOfferInfo> = object : Parcelable.Creator<FetchOfferInfo> {
            override fun createFromParcel(parcel: Parcel): FetchOfferInfo {
                return FetchOfferInfo(parcel)
            }

            override fun newArray(size: Int): Array<FetchOfferInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
