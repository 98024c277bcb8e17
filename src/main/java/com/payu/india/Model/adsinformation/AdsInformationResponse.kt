/*
 * Holds one ad asset's image path, request id and source, decoded from JSON with kotlinx
 * serialization and passed between Android components as a Parcel. JsonNames lets the keys path,
 * requestId and source fill the properties, and every field defaults to an empty string. The
 * parcel constructor reads the three strings in the order writeToParcel writes them, so the two
 * must change together.
 */
package com.payu.india.Model.adsinformation

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class AdsInformationResponse(
    @JsonNames("path")
    var image: String = "",
    @JsonNames("requestId")
    var requestId: String = "",
    @JsonNames("source")
    var adsSource: String = ""
) : CommonParcelable() {

    constructor(parcel: Parcel) : this() {
        // A null string read from the parcel becomes empty, which keeps the non-null defaults.
        image = parcel.readString() ?: ""
        requestId = parcel.readString() ?: ""
        adsSource = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeString(requestId)
        parcel.writeString(adsSource)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by name to rebuild
         * the object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AdsInformationResponse> =
            object : Parcelable.Creator<AdsInformationResponse> {
                override fun createFromParcel(parcel: Parcel): AdsInformationResponse {
                    return AdsInformationResponse(parcel)
                }

                override fun newArray(size: Int): Array<AdsInformationResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
