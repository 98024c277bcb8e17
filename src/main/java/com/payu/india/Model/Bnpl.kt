/*
 * Holds one payment option's bank names, codes, ids, amount limits, extra charge, status flags and
 * reason, serializable with kotlinx and passable through an Android Parcel. writeToParcel writes
 * its own twelve fields in declaration order and then lets PaymentProductDetails append its
 * fields. The Parcel constructor reads them back in that same order, so both must change together.
 * CREATOR rebuilds instances through that constructor.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that lacks any of them, and a
 * no-argument call yields empty strings and false flags.
 */
@Serializable
data class Bnpl(
    var bankName: String = "",
    var bankCode: String = "",
    var bankTitle: String = "",
    var shortTitle: String = "",
    var pgId: String = "",
    var bankId: String = "",
    var minAmount: String = "",
    var maxAmount: String = "",
    var additionalCharge: String = "",
    var status: Boolean = false,
    var isBankDown: Boolean = false,
    var reason: String = "",
) : PaymentProductDetails() {

    // Method to fetch bank down status
    fun getBankDown(): Boolean {
        // Gives a get-style accessor that returns the same value as the isBankDown property.
        return isBankDown
    }

    /** reconstruct from parcel **/
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: ""
    ) {
        // The parent's three fields come last, as writeToParcel writes them.
        imageURL = parcel.readString() ?: ""
        // As with the fields above, a null string read from the parcel becomes an empty string,
        // matching the property defaults.
        category = parcel.readString() ?: ""
        imageUpdatedOn = parcel.readLong()
    }

    /** write into Parcel **/
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This order is the wire format: each value is read back by the matching positional
        // argument of the Parcel constructor.
        parcel.writeString(this.bankName)
        parcel.writeString(this.bankCode)
        parcel.writeString(this.bankTitle)
        parcel.writeString(this.shortTitle)
        parcel.writeString(this.pgId)
        parcel.writeString(this.bankId)
        parcel.writeString(this.minAmount)
        parcel.writeString(this.maxAmount)
        parcel.writeString(this.additionalCharge)
        // Each flag travels as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        parcel.writeByte(if (this.status) 1.toByte() else 0.toByte())
        parcel.writeByte(if (this.isBankDown) 1.toByte() else 0.toByte())
        parcel.writeString(this.reason)
        super.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Bnpl> = object : Parcelable.Creator<Bnpl> {
            override fun createFromParcel(parcel: Parcel): Bnpl {
                return Bnpl(parcel)
            }

            // Slots start as null and are filled later as elements are created.
            override fun newArray(size: Int): Array<Bnpl?> {
                return arrayOfNulls(size)
            }
        }
    }



}
