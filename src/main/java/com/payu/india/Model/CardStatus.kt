/*
 * Bank-status record that can pass through an Android Parcel and through kotlinx serialization.
 * writeToParcel writes bankName and then statusCode, and the Parcel constructor reads them back in
 * that same order, so the two must change together.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

@Serializable
data class CardStatus (
    var bankName:String = "",
    var statusCode:Int = 0
) : CommonParcelable() {
    /**
     * A null string read from the parcel becomes an empty bankName, matching the default.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt()
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardStatus> = object : Parcelable.Creator<CardStatus> {
            override fun createFromParcel(parcel: Parcel): CardStatus {
                return CardStatus(parcel)
            }

            override fun newArray(size: Int): Array<CardStatus?> {
                return arrayOfNulls<CardStatus>(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bankName)
        parcel.writeInt(statusCode)
    }
}
