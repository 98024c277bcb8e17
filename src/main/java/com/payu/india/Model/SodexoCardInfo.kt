/*
 * Carries one card's number, balance, name, numeric status and message, and round-trips them
 * through an Android Parcel. writeToParcel writes the fields, and CREATOR rebuilds an instance
 * through the Parcel constructor.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

@Serializable
data class SodexoCardInfo(
    var cardNo: String= "",
    var cardBalance: String = "-1",
    var cardName: String = "",
    var status: Int= -1,
    var msg:String= ""
) : CommonParcelable() {

    // Read order matches writeToParcel: the three card fields, msg, then status
    constructor(parcel: Parcel) : this() {
        cardNo = parcel.readString() ?: ""
        // A null balance falls back to "-1", the same value the default constructor gives, so a
        // missing balance reads the same as an unset one.
        cardBalance = parcel.readString() ?: "-1"
        cardName = parcel.readString() ?: ""
        msg = parcel.readString() ?: ""
        status = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardNo)
        parcel.writeString(cardBalance)
        parcel.writeString(cardName)
        // msg goes before status here, and any reordering must be matched in the Parcel
        // constructor.
        parcel.writeString(msg)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SodexoCardInfo> = object : Parcelable.Creator<SodexoCardInfo> {
            override fun createFromParcel(parcel: Parcel): SodexoCardInfo {
                return SodexoCardInfo(parcel)
            }

            override fun newArray(size: Int): Array<SodexoCardInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
