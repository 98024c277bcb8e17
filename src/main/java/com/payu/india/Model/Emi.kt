package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 *
 * Primary EMI model class
 *
 */
@Serializable
class Emi(
    @JsonNames("title")
    var bankName: String = "",
    @JsonNames("pgId")
    var pgId: String = "",
    @JsonNames("bank_id")
    var bankId: String = "",
    @JsonNames("min_amount")
    var minAmount: String = "",
    var bankCode: String = "",
    var bankTitle: String = "",
    var shortTitle: String = "",
    var maxAmount: String = "",
    var payUEmiTenuresList: ArrayList<PayUEmiTenures> = arrayListOf(),
    var status: Boolean = false,
    var reason: String = "",
    var supportedBankCodes: ArrayList<String> = arrayListOf()
) : PaymentProductDetails() {

    /**
     * 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // Written in a fixed order, not declaration order; the Parcel constructor must read in
        // exactly this sequence, so any field added, removed or moved here needs the same change
        // there.
        parcel.writeString(bankCode)
        parcel.writeString(bankName)
        parcel.writeString(bankTitle)
        parcel.writeString(shortTitle)
        parcel.writeString(bankId)
        parcel.writeString(minAmount)
        parcel.writeString(maxAmount)
        parcel.writeString(pgId)
        parcel.writeTypedList(payUEmiTenuresList)
        // status travels as one byte, 1 for true and 0 for false.
        parcel.writeByte((if (status) 1 else 0).toByte())
        parcel.writeString(reason)
        parcel.writeStringList(supportedBankCodes)
    }

    /**
     * This constructor is used for resurrecting the object when used
     * as a Parcelable object
     *
     * @param parcel the parcel which acts as the intermediate to
     * carry the data between processes.
     */
    constructor(parcel: Parcel) : this() {

        // Mirrors the writeToParcel order field by field; a null string becomes "" so properties
        // stay non-null.
        bankCode = parcel.readString() ?: ""
        bankName = parcel.readString() ?: ""
        bankTitle = parcel.readString() ?: ""
        shortTitle = parcel.readString() ?: ""
        bankId = parcel.readString() ?: ""
        minAmount = parcel.readString() ?: ""
        maxAmount = parcel.readString() ?: ""
        pgId = parcel.readString() ?: ""
        payUEmiTenuresList =
            parcel.createTypedArrayList(PayUEmiTenures.CREATOR)?.filterNotNull() as ArrayList<PayUEmiTenures>
        // Any nonzero byte reads as true, matching the 1/0 written.
        status = parcel.readByte().toInt() != 0
        reason = parcel.readString() ?: ""
        supportedBankCodes = parcel.createStringArrayList()?.filterNotNull() as ArrayList<String>
    }

    companion object {

        /**
         * This field is needed for Android to be able to
         * create new objects, individually or as arrays.
         *
         *
         * If you don't do that, Android framework will through 'BadParcelableException'
         *
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Emi> = object : Parcelable.Creator<Emi> {
            override fun createFromParcel(parcel: Parcel): Emi {
                return Emi(parcel)
            }

            override fun newArray(size: Int): Array<Emi?> {
                return arrayOfNulls(size)
            }
        }
    }
}
