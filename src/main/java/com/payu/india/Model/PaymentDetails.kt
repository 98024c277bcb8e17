package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * One payment option (a bank or issuer code) inside a category such as credit card, net banking
 * or cash card. Open, with every field defaulted, because QuickPaySavedOption extends it.
 */
@Serializable
open class PaymentDetails(
    var bankCode: String = "",
    @JsonNames("title")
    var bankName: String = "",
    var additionalCharge: String = "",
    var bankDown: Boolean = false,
    var verificationModeList: ArrayList<String> = arrayListOf()
) : PaymentProductDetails() {

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * Reads the parent's three fields first, then this class's own, in writeToParcel's order.
     * Subclasses call it before reading their own fields.
     */
    protected fun readFromParcel(parcel: Parcel) {
        imageURL = parcel.readString() ?: ""
        category = parcel.readString() ?: ""
        imageUpdatedOn = parcel.readLong()
        bankCode = parcel.readString() ?: ""
        bankName = parcel.readString() ?: ""
        additionalCharge = parcel.readString() ?: ""
        bankDown = parcel.readByte() != 0.toByte()
        verificationModeList = parcel.createStringArrayList() ?: arrayListOf()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(bankCode)
        parcel.writeString(bankName)
        parcel.writeString(additionalCharge)
        parcel.writeByte(if (bankDown) 1 else 0)
        parcel.writeStringList(verificationModeList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentDetails> = object : Parcelable.Creator<PaymentDetails> {
            override fun createFromParcel(parcel: Parcel): PaymentDetails {
                return PaymentDetails(parcel)
            }

            override fun newArray(size: Int): Array<PaymentDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
