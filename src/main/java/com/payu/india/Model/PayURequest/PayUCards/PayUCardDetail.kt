/*
 * Holds one card's details as eight string fields that can be serialized with
 * kotlinx.serialization and passed between Android components as a Parcel. writeToParcel writes
 * the fields in a fixed order, and Creator reads them back in that same order.
 */
package com.payu.india.Model.PayURequest.PayUCards

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlin.jvm.JvmField

/**
 * Every property has an empty-string default, so kotlinx.serialization treats them all as
 * optional.
 */
@kotlinx.serialization.Serializable
data class PayUCardDetail(
    var cardNumber: String = "",
    var bin: String = "",
    var expiry: String = "",
    var cvv: String = "",
    var issuingBank: String = "",
    var cardToken: String = "",
    var cardHash: String = "",
    var cardMask: String = ""
) : CommonParcelable() {

    /**
     * This function bundles up the objects when they are being sent to another
     * Activity(Android intent passing).
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The order of these writes must match the order of the reads in createFromParcel.
        out.writeString(cardNumber)
        out.writeString(bin)
        out.writeString(expiry)
        out.writeString(cvv)
        out.writeString(issuingBank)
        out.writeString(cardToken)
        out.writeString(cardHash)
        out.writeString(cardMask)
    }

    class Creator : Parcelable.Creator<PayUCardDetail> {
        override fun createFromParcel(parcel: Parcel): PayUCardDetail {
            // The reads fill the constructor by position, and the !! throws if a slot holds null.
            return PayUCardDetail(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PayUCardDetail?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayUCardDetail> = Creator()
    }
}
