package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class PayUStatusResponse(
    var result: String = ""
) : PayUBaseRespone() {

    /**
     * Reads back status, message and result as writeToParcel writes them. A null becomes an empty
     * string.
     */
    constructor(parcel: Parcel) : this() {
        status = parcel.readInt()
        message = parcel.readString() ?: ""
        result = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeInt(status)
        parcel.writeString(message)
        parcel.writeString(result)
    }

    /**
     * Zero, because the parcel carries no file descriptors.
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
