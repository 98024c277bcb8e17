/*
 * Holds a product's image URL, category and imageUpdatedOn value, and flattens them into an
 * Android Parcel and back. writeToParcel writes the two strings and then the Long. The Parcel
 * constructor, reached through CREATOR, reads them in that same order, so changing only one side
 * misaligns every later field.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

@Serializable
open  class PaymentProductDetails(var imageURL: String = "",
                                  var category: String = "",
                                  var imageUpdatedOn: Long = 0L) : CommonParcelable() {
    /**
     * Null strings fall back to "", while imageUpdatedOn needs no fallback because readLong never
     * returns null.
     */
    constructor(parcel: Parcel) : this() {
        imageURL = parcel.readString() ?: ""
        category = parcel.readString() ?: ""
        imageUpdatedOn = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageURL)
        parcel.writeString(category)
        parcel.writeLong(imageUpdatedOn)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentProductDetails> = object : Parcelable.Creator<PaymentProductDetails> {
            override fun createFromParcel(parcel: Parcel): PaymentProductDetails {
                return PaymentProductDetails(parcel)
            }

            override fun newArray(size: Int): Array<PaymentProductDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
