/*
 * Holds one EMI tenure option for a bank (amount limits, tenure, rate, instalment and charges as
 * strings, plus a bank-down flag, offers, status and reason) and carries it across Android
 * components as a Parcel. writeToParcel and the Parcel constructor must handle the fourteen own
 * fields in the same order, followed by the parent's fields. CREATOR rebuilds instances through
 * that constructor.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class PayUEmiTenures(
    var bankCode: String = "",
    var minAmount: String = "",
    var maxAmount: String = "",
    var tenure: String = "",
    var interestRate: String = "",
    var monthlyEmi: String = "",
    var interestCharged: String = "",
    var paybackAmount: String = "",
    var bankCharge: String = "",
    var additionalCharge: String = "",
    var isBankDown: Boolean = false,
    var offerDetailsList: ArrayList<PayuOffer> = arrayListOf(),
    var status: Boolean = false,
    var reason: String = ""
) : PaymentProductDetails() {

    /**
     * Each string read falls back to "" when the parcel holds null, so a round trip never leaves a
     * null string property.
     */
    constructor(parcel: Parcel) : this(
        bankCode = parcel.readString() ?: "",
        minAmount = parcel.readString() ?: "",
        maxAmount = parcel.readString() ?: "",
        tenure = parcel.readString() ?: "",
        interestRate = parcel.readString() ?: "",
        monthlyEmi = parcel.readString() ?: "",
        interestCharged = parcel.readString() ?: "",
        paybackAmount = parcel.readString() ?: "",
        bankCharge = parcel.readString() ?: "",
        additionalCharge = parcel.readString() ?: "",
        isBankDown = parcel.readByte() != 0.toByte(),
        offerDetailsList = parcel.createTypedArrayList(PayuOffer.CREATOR)?.filterNotNull() as ArrayList<PayuOffer>,
        status = parcel.readByte() == 1.toByte(),
        reason = parcel.readString() ?: ""
    ) {
        // The parent's three fields come last, as writeToParcel writes them.
        imageURL = parcel.readString() ?: ""
        category = parcel.readString() ?: ""
        // Read as a Long, so the parent's writer must store imageUpdatedOn with writeLong at this
        // position, or every later read shifts.
        imageUpdatedOn = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bankCode)
        parcel.writeString(minAmount)
        parcel.writeString(maxAmount)
        parcel.writeString(tenure)
        parcel.writeString(interestRate)
        parcel.writeString(monthlyEmi)
        parcel.writeString(interestCharged)
        parcel.writeString(paybackAmount)
        parcel.writeString(bankCharge)
        parcel.writeString(additionalCharge)
        parcel.writeByte(if (isBankDown) 1 else 0)
        parcel.writeTypedList(offerDetailsList)
        // false is written as 2; only 1 is read back as true
        parcel.writeByte(if (status) 1 else 2)
        parcel.writeString(reason)
        // This call must stay after reason, because the constructor body reads the parent's fields
        // only after all fourteen own values are consumed.
        super.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayUEmiTenures> {
            override fun createFromParcel(parcel: Parcel): PayUEmiTenures = PayUEmiTenures(parcel)
            override fun newArray(size: Int): Array<PayUEmiTenures?> = arrayOfNulls(size)
        }
    }
}
