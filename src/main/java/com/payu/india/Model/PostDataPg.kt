/*
 * Holds a status, a result text and an integer code, and carries them through an Android Parcel.
 * writeToParcel writes the two strings and then the int, and Creator reads them back in that same
 * order.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

@Serializable
data class PostDataPg(
    var status: String = "",
    var result: String = "",
    var code: Int = 0
) : CommonParcelable() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(result)
        parcel.writeInt(code)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostDataPg> = Creator()
    }

    class Creator : Parcelable.Creator<PostDataPg> {
        override fun createFromParcel(parcel: Parcel): PostDataPg {
            // Both strings are forced non-null with !!, so a parcel that holds a null string at
            // either position throws here.
            return PostDataPg(parcel.readString()!!, parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<PostDataPg?> {
            return arrayOfNulls(size)
        }
    }
}
