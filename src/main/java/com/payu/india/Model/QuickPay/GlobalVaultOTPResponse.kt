/*
 * Holds four values (two ints, a string and a long), which can be serialized with
 * kotlinx.serialization and passed through an Android Parcel. The Parcel constructor reads the
 * fields back in the order writeToParcel writes them, and CREATOR calls that constructor to
 * rebuild the object.
 */
package com.payu.india.Model.QuickPay

import android.os.Parcel
import android.os.Parcelable

import com.payu.india.Interfaces.CommonParcelable

import kotlinx.serialization.Serializable

@Serializable
data class GlobalVaultOTPResponse(
    var httpStatusCode: Int = 0,
    var responseCode: Int = 0,
    var responseMessage: String = "",
    var uuid: Long = 0
) : CommonParcelable() {

    // Parcelable implementation
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readLong()
    )

    /**
     * The order is int, int, string, long. The Parcel constructor reads them back in this order,
     * so changing either side alone breaks the round trip. A null string read back becomes an
     * empty string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(httpStatusCode)
        parcel.writeInt(responseCode)
        parcel.writeString(responseMessage)
        parcel.writeLong(uuid)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GlobalVaultOTPResponse> = object : Parcelable.Creator<GlobalVaultOTPResponse> {
            override fun createFromParcel(parcel: Parcel): GlobalVaultOTPResponse {
                return GlobalVaultOTPResponse(parcel)
            }

            override fun newArray(size: Int): Array<GlobalVaultOTPResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
