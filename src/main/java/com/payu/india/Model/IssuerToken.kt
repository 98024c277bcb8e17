/*
 * Carries a token value with its expiry month and year, decoded from JSON under the property names
 * or the snake_case alternatives given by JsonNames, and passed between Android components as a
 * Parcelable. The Parcel constructor reads three strings in the same order writeToParcel writes
 * them, and CREATOR routes platform unparcelling to that constructor.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable()
data class IssuerToken(
    @JsonNames("token_value")
    var tokenValue: String = "",
    @JsonNames("token_exp_mon")
    var tokenExpMon: String = "",
    @JsonNames("token_exp_yr")
    var tokenExpYr: String = ""
) : CommonParcelable() {
    constructor(parcel: Parcel) : this() {
        // A null string read from the Parcel becomes an empty string, which matches the
        // constructor defaults.
        tokenValue = parcel.readString() ?: ""
        tokenExpMon = parcel.readString() ?: ""
        tokenExpYr = parcel.readString() ?: ""
    }

    /**
     * Write order must match the read order in the Parcel constructor, or the fields come back
     * swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tokenValue)
        parcel.writeString(tokenExpMon)
        parcel.writeString(tokenExpYr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IssuerToken> = object : Parcelable.Creator<IssuerToken> {
            override fun createFromParcel(parcel: Parcel): IssuerToken {
                return IssuerToken(parcel)
            }

            override fun newArray(size: Int): Array<IssuerToken?> {
                return arrayOfNulls(size)
            }
        }
    }
}
