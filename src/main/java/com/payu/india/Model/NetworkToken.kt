/*
 * Holds network token fields, decoded from JSON that may use the snake_case names and passed
 * across Android parcels by writing and reading four fields in one fixed order.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Network token value with its expiry month, expiry year and expired flag.
 */
@Serializable
data class NetworkToken(
    @JsonNames("token_value")
    var tokenValue: String = "",
    @JsonNames("token_exp_mon")
    var tokenExpMon: String = "",
    @JsonNames("token_exp_yr")
    var tokenExpYr: String = "",
    var isExpired: Boolean = false
) : CommonParcelable() {

    /**
     * Parcels carry no field names, so this order must match the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tokenValue)
        parcel.writeString(tokenExpMon)
        parcel.writeString(tokenExpYr)
        // The flag is stored as one byte, 1 for true and 0 for false.
        parcel.writeByte(if (isExpired) 1.toByte() else 0.toByte())
    }

    override fun describeContents(): Int = 0

    constructor(parcel: Parcel) : this() {
        // A null string from the parcel becomes empty, keeping the non-null default.
        tokenValue = parcel.readString().orEmpty()
        tokenExpMon = parcel.readString().orEmpty()
        tokenExpYr = parcel.readString().orEmpty()
        // Any nonzero byte reads back as true.
        isExpired = parcel.readByte() != 0.toByte()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkToken> = object : Parcelable.Creator<NetworkToken> {
            override fun createFromParcel(parcel: Parcel) = NetworkToken(parcel)
            override fun newArray(size: Int): Array<NetworkToken?> = arrayOfNulls(size)
        }
    }
}
