/*
 * Holds a lookup result made of supported card scheme names and a list of McpConversionBean
 * entries, as a serializable data class that can also travel through an Android Parcel. The parcel
 * constructor reads both lists in the same order writeToParcel writes them, and CREATOR rebuilds
 * instances from a parcel.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

@Serializable
data class LookupDetails(
        var supportedCardSchemes: ArrayList<String> = ArrayList(),
        var mcpConversionBeans: ArrayList<McpConversionBean> = ArrayList()) : CommonParcelable() {

    // Missing lists in the parcel fail the cast instead of falling back to empty ones
    constructor(parcel: Parcel) : this() {
        // Null entries are dropped, so a parcel carrying three schemes with one null yields two.
        supportedCardSchemes = parcel.createStringArrayList()?.filterNotNull() as ArrayList<String>
        mcpConversionBeans = parcel.createTypedArrayList(McpConversionBean.CREATOR)
                ?.filterNotNull() as ArrayList<McpConversionBean>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The string list must go first because the parcel constructor reads it before the typed
        // list.
        parcel.writeStringList(supportedCardSchemes)
        parcel.writeTypedList(mcpConversionBeans)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LookupDetails> = object : Parcelable.Creator<LookupDetails> {
            override fun createFromParcel(parcel: Parcel): LookupDetails {
                return LookupDetails(parcel)
            }

            override fun newArray(size: Int): Array<LookupDetails?> {
                return arrayOfNulls(size)
            }
        }

    }

}
