/*
 * Carries four header strings, date, digest, signing string and error, and moves them through an
 * Android Parcel; writeToParcel writes them in a fixed order that both readers rely on.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

@Serializable
data class PayURequestHeaderParams(
    var date: String = "",
    var digest: String = "",
    var signingString: String = "",
    var error:String = ""
) : CommonParcelable() {

    /**
     * Reads the four strings in write order, turning any null into an empty string.
     */
    constructor(parcel: Parcel) : this() {
        date = parcel.readString() ?: ""
        digest = parcel.readString() ?: ""
        signingString = parcel.readString() ?: ""
        error = parcel.readString() ?: ""
    }

    /**
     * Changing this order breaks both the constructor and createFromParcel, which read
     * positionally.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeString(digest)
        parcel.writeString(signingString)
        parcel.writeString(error)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayURequestHeaderParams> =
            object : Parcelable.Creator<PayURequestHeaderParams> {
                override fun createFromParcel(parcel: Parcel): PayURequestHeaderParams {
                    // Reads the same four strings in order, but a null entry throws a
                    // NullPointerException here instead of becoming empty.
                    return PayURequestHeaderParams(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<PayURequestHeaderParams?> {
                    return arrayOfNulls(size)
                }
            }
    }

}
