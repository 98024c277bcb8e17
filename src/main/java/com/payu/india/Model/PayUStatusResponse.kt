package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class PayUStatusResponse(
    var result: String = ""
) : PayUBaseRespone() {

    /**
     * Reads back the single string written by writeToParcel. A null becomes an empty string.
     */
    constructor(parcel: Parcel) : this() {
        result = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeString(result)
    }

    /**
     * Zero, because the parcel carries only the result string and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayUStatusResponse> =
            object : Parcelable.Creator<PayUStatusResponse> {
                override fun createFromParcel(parcel: Parcel): PayUStatusResponse {
                    return PayUStatusResponse(parcel)
                }

                override fun newArray(size: Int): Array<PayUStatusResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
