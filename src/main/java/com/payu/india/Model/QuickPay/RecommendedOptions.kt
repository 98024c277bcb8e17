/*
 * Holds one recommended payment option, decoded from JSON through kotlinx.serialization and passed
 * between Android components as a Parcelable. The parcel constructor reads fields in the same
 * order writeToParcel writes them, and CREATOR rebuilds instances through that constructor.
 */
package com.payu.india.Model.QuickPay

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Every property has a default, so JSON missing a key decodes with an empty string or false.
 */
@Serializable
data class RecommendedOptions(
    var paymode: String = "",
    @JsonNames("ibiboCode")
    var ibiboCode: String = "",
    @JsonNames("action")
    var action: String = "",
    @JsonNames("tag")
    var tag: String = "",
    @JsonNames("userInfo")
    var userInfo: String = "",
    @JsonNames("paymentInfo")
    var paymentInfo: String = "",
    @JsonNames("eligibilityCheck")
    var eligibilityCheck: Boolean = false,
    @JsonNames("eligibleAmount")
    var eligibleAmount: String = "",
    @JsonNames("title")
    var title: String = "",
    @JsonNames("msg")
    var msg: String = ""
) : CommonParcelable() {
    /**
     * Field order must match writeToParcel exactly; orEmpty turns a null string read into "" so
     * properties stay non-null.
     */
    constructor(parcel: Parcel) : this() {
        paymode = parcel.readString().orEmpty()
        ibiboCode = parcel.readString().orEmpty()
        action = parcel.readString().orEmpty()
        tag = parcel.readString().orEmpty()
        userInfo = parcel.readString().orEmpty()
        paymentInfo = parcel.readString().orEmpty()
        // The flag travels as one byte: writing gives 1 or 0, and any nonzero byte reads back as
        // true.
        eligibilityCheck = parcel.readByte() != 0.toByte()
        eligibleAmount = parcel.readString().orEmpty()
        title = parcel.readString().orEmpty()
        msg = parcel.readString().orEmpty()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paymode)
        parcel.writeString(ibiboCode)
        parcel.writeString(action)
        parcel.writeString(tag)
        parcel.writeString(userInfo)
        parcel.writeString(paymentInfo)
        parcel.writeByte(if (eligibilityCheck) 1 else 0)
        parcel.writeString(eligibleAmount)
        parcel.writeString(title)
        parcel.writeString(msg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RecommendedOptions> = object : Parcelable.Creator<RecommendedOptions> {
            override fun createFromParcel(parcel: Parcel): RecommendedOptions {
                return RecommendedOptions(parcel)
            }

            // Returns an array of nulls of the requested size.
            override fun newArray(size: Int): Array<RecommendedOptions?> {
                return arrayOfNulls(size)
            }
        }
    }

}
