package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

/**
 * One transaction of get_transaction_info. The parser sets statusCode and message from the
 * response's top-level status and msg; txnid and amount
 * come from the transaction's own entry.
 */
@Serializable
data class TransactionInfo(
    var statusCode: Int = 0,
    var message: String = "",
    var txnid: String? = null,
    var amount: String? = null
) : CommonParcelable() {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(statusCode)
        parcel.writeString(message)
        parcel.writeString(txnid)
        parcel.writeString(amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TransactionInfo> = object : Parcelable.Creator<TransactionInfo> {
            override fun createFromParcel(parcel: Parcel): TransactionInfo {
                return TransactionInfo(parcel)
            }

            override fun newArray(size: Int): Array<TransactionInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
