/*
 * Carries one verify_payment transaction across a Parcel. writeToParcel writes statusCode as an
 * int, then message and txnid as strings, and the Parcel constructor reads them back in that same
 * order, so a new field must be added to both in the same position.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

/**
 * One transaction of verify_payment. The parser sets statusCode and message from the
 * response's top-level status and msg; txnid comes from
 * the transaction's own entry.
 */
@Serializable
data class TransactionDetails(
    var statusCode: Int = 0,
    var message: String = "",
    var txnid: String? = null
) : CommonParcelable() {

    /**
     * message is non-null, so a null read from the parcel falls back to "". txnid stays nullable
     * and keeps a written null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(statusCode)
        parcel.writeString(message)
        parcel.writeString(txnid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TransactionDetails> = object : Parcelable.Creator<TransactionDetails> {
            override fun createFromParcel(parcel: Parcel): TransactionDetails {
                return TransactionDetails(parcel)
            }

            override fun newArray(size: Int): Array<TransactionDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
