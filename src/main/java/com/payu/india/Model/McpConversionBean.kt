/*
 * Carries a currency-conversion offer as five strings that kotlinx serialization can handle and
 * Android can pass through a Parcel; the Parcel constructor must read the fields in exactly the
 * order writeToParcel writes them.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

@Serializable
data class McpConversionBean(
    var offerAmount: String = "",
    var offerCurrency: String = "",
    var offerExchangeRate: String = "",
    var merchantOrderId: String = "",
    var lookupId: String = "",
) : CommonParcelable() {
    /**
     * Each null read from the parcel becomes an empty string, so no field ever holds null; reading
     * in a different order from writeToParcel would put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        offerAmount = parcel.readString().orEmpty()
        offerCurrency = parcel.readString().orEmpty()
        offerExchangeRate = parcel.readString().orEmpty()
        merchantOrderId = parcel.readString().orEmpty()
        lookupId = parcel.readString().orEmpty()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(offerAmount)
        parcel.writeString(offerCurrency)
        parcel.writeString(offerExchangeRate)
        parcel.writeString(merchantOrderId)
        parcel.writeString(lookupId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<McpConversionBean> {
                override fun createFromParcel(parcel: Parcel) = McpConversionBean(parcel)

                override fun newArray(size: Int) = arrayOfNulls<McpConversionBean?>(size)
            }
    }
}
