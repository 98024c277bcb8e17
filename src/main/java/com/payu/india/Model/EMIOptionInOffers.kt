/*
 * Carries one EMI offer entry (bank code, EMI type and its PaymentOptionOfferinfo list) through an
 * Android Parcel, with kotlinx serialization also enabled. The Parcel constructor reads the fields
 * in the order writeToParcel writes them, and CREATOR rebuilds instances from that Parcel.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

@Serializable
data class EMIOptionInOffers(
    var bankCode: String = "",
    var emiType: String = "",
    var paymentOptionOfferinfoArrayList: ArrayList<PaymentOptionOfferinfo> = arrayListOf()
) : CommonParcelable() {

    /**
     * The read order must match writeToParcel; swapping it would mix up the two strings.
     */
    constructor(parcel: Parcel) : this() {
        // Null strings from the Parcel become empty strings.
        bankCode = parcel.readString()?:""
        emiType = parcel.readString()?:""
        // Null entries in the unparcelled list are dropped.
        paymentOptionOfferinfoArrayList = parcel.createTypedArrayList(PaymentOptionOfferinfo.CREATOR)?.filterNotNull() as ArrayList<PaymentOptionOfferinfo>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bankCode)
        parcel.writeString(emiType)
        parcel.writeTypedList(paymentOptionOfferinfoArrayList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EMIOptionInOffers> = object : Parcelable.Creator<EMIOptionInOffers> {
            override fun createFromParcel(parcel: Parcel): EMIOptionInOffers {
                return EMIOptionInOffers(parcel)
            }

            override fun newArray(size: Int): Array<EMIOptionInOffers?> {
                return arrayOfNulls(size)
            }
        }
    }
}
