/*
 * Holds a prepared request (URL, headers, post body, command) together with an error string and a
 * status code, and converts it to and from an Android Parcel. writeToParcel writes the fields in a
 * fixed order, and Creator.createFromParcel reads them back in exactly that order. Any field added
 * or moved in one must be mirrored in the other. The header map is stored as a presence flag, then
 * a count, then key/value string pairs.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

@Serializable
class PayUValidateGenerateRequestModel(
    var url: String? = null,
    var headers: MutableMap<String, String>? = null,
    var postDataString: String? = null,
    var command: String? = null,
    var errorString: String? = null,
    var status: Int = 0
) : CommonParcelable() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayUValidateGenerateRequestModel> = Creator()
    }

    class Creator : Parcelable.Creator<PayUValidateGenerateRequestModel> {
        override fun createFromParcel(parcel: Parcel): PayUValidateGenerateRequestModel {

            // Read Strings directly
            val url = parcel.readString()

            val headersMap: MutableMap<String, String>? =

                if (parcel.readInt() == 0) {//NULL check for  a map
                    null
                } else {
                    val mapLength = parcel.readInt()
                    // LinkedHashMap keeps the written entry order. A repeated key overwrites the
                    // earlier one, so three pairs with one duplicate give a map of size 2.
                    val map = LinkedHashMap<String?, String?>(mapLength)
                    for (index in 0 until mapLength) {
                        // The key is read before the value, matching writeToParcel.
                        map[parcel.readString()] = parcel.readString()
                    }
                    // Entries are kept as read, including null keys or values
                    @Suppress("UNCHECKED_CAST")
                    map as MutableMap<String, String>
                }
            val postDataString = parcel.readString()
            val command = parcel.readString()
            val errorString = parcel.readString()
            val status = parcel.readInt()

            // Return the object
            return PayUValidateGenerateRequestModel(
                url, headersMap, postDataString, command, errorString, status
            )
        }

        override fun newArray(size: Int): Array<PayUValidateGenerateRequestModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        // Writing the simple datatype values directly
        parcel.writeString(url)

        // Writing the header map
        if (headers == null) {
            // A flag of 0 marks a null map. An empty map instead writes 1 and then a count of 0,
            // so the reader can tell the two apart.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(headers?.size as Int)
            headers?.entries?.forEach {
                parcel.writeString(it.key)
                parcel.writeString(it.value)
            }
        }

        parcel.writeString(postDataString)
        parcel.writeString(command)
        parcel.writeString(errorString)
        parcel.writeInt(status)
    }

}
