/*
 * Holds one bank branch's details for an IFSC code, plus an error code and description. It is
 * filled from JSON through kotlinx.serialization or from a Parcel. Every field defaults to an
 * empty string, so absent values become "" rather than null.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Besides each property name, the listed JsonNames key is also accepted, so JSON "errorCode" fills
 * code and "description" fills result.
 */
@Serializable
data class IFSCCodeDetails(
    @JsonNames("bank")
    var bank: String = "",
    @JsonNames("city")
    var city: String = "",
    @JsonNames("ifsc")
    var ifsc: String = "",
    @JsonNames("micr")
    var micr: String = "",
    @JsonNames("state")
    var state: String = "",
    @JsonNames("branch")
    var branch: String = "",
    @JsonNames("office")
    var office: String = "",
    @JsonNames("address")
    var address: String = "",
    @JsonNames("contact")
    var contact: String = "",
    @JsonNames("district")
    var district: String = "",

    @JsonNames("errorCode")
    var code: String = "",

    @JsonNames("description")
    var result: String = ""
) : CommonParcelable() {

    /**
     * Starts from the all-default instance, then reads the twelve strings in exactly the order
     * writeToParcel writes them; reordering either side shifts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        bank = parcel.readString() ?: ""
        city = parcel.readString() ?: ""
        ifsc = parcel.readString() ?: ""
        micr = parcel.readString() ?: ""
        state = parcel.readString() ?: ""
        branch = parcel.readString() ?: ""
        office = parcel.readString() ?: ""
        address = parcel.readString() ?: ""
        contact = parcel.readString() ?: ""
        district = parcel.readString() ?: ""
        code = parcel.readString() ?: ""
        result = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bank)
        parcel.writeString(city)
        parcel.writeString(ifsc)
        parcel.writeString(micr)
        parcel.writeString(state)
        parcel.writeString(branch)
        parcel.writeString(office)
        parcel.writeString(address)
        parcel.writeString(contact)
        parcel.writeString(district)
        parcel.writeString(code)
        parcel.writeString(result)
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by that name when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<IFSCCodeDetails> = object : Parcelable.Creator<IFSCCodeDetails> {
            override fun createFromParcel(parcel: Parcel): IFSCCodeDetails {
                return IFSCCodeDetails(parcel)
            }

            override fun newArray(size: Int): Array<IFSCCodeDetails?> {
                return arrayOfNulls(size)
            }
        }
    }

}
