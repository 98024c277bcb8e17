/*
 * Carries a single token string, which can be serialized with kotlinx.serialization and passed
 * through an Android Parcel. The Parcel constructor, writeToParcel and CREATOR together complete
 * the Parcel round trip.
 */
package com.payu.india.Model.QuickPay

import android.os.Parcel
import android.os.Parcelable

import com.payu.india.Interfaces.CommonParcelable

import kotlinx.serialization.Serializable

@Serializable
data class GlobalVaultVerifyOTPResponse(
    var token: String = ""
) : CommonParcelable() {

    // Parcelable secondary constructor
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: ""
    )

    /**
     * Only the token is written. The Parcel constructor reads it back and turns a null into an
     * empty string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GlobalVaultVerifyOTPResponse> = object : Parcelable.Creator<GlobalVaultVerifyOTPResponse> {
            override fun createFromParcel(parcel: Parcel): GlobalVaultVerifyOTPResponse {
                return GlobalVaultVerifyOTPResponse(parcel)
            }

            override fun newArray(size: Int): Array<GlobalVaultVerifyOTPResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
