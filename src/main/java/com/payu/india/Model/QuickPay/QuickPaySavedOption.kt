/*
 * Holds one saved payment option that can be decoded from JSON through kotlinx serialization or
 * passed between Android components as a Parcelable. Every property has a default, so missing JSON
 * keys and the no-argument constructor both produce empty strings and false flags, except isPgUP,
 * which defaults to true. Parcel data starts with the PaymentDetails fields, followed by this
 * class's own fields.
 */
package com.payu.india.Model.QuickPay

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Model.PaymentDetails
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * JsonNames adds alternate keys for decoding: isPgUP is also read from "pgUP", while paymentType,
 * userCredential and tokenTxn accept only their own names.
 */
@Serializable
data class QuickPaySavedOption(
    @JsonNames("pgTitle")
    var pgTitle: String = "",
    @JsonNames("pgDetails")
    var pgDetails: String = "",
    @JsonNames("ibiboCode")
    var ibiboCode: String = "",
    @JsonNames("pgDisplay")
    var pgDisplay: Boolean = false,
    @JsonNames("pgUP")
    var isPgUP: Boolean = true,
    var paymentType: String = "",
    var userCredential: String = "",
    var tokenTxn: Boolean = false
) : PaymentDetails() {

    /**
     * Reads fields in exactly the order writeToParcel writes them: the parent's fields, five
     * strings, then three flag bytes. Changing either side alone shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
        // A null string read from the parcel becomes "", so these properties are never null after
        // unparcelling.
        pgTitle = parcel.readString() ?: ""
        pgDetails = parcel.readString() ?: ""
        ibiboCode = parcel.readString() ?: ""
        paymentType = parcel.readString() ?: ""
        userCredential = parcel.readString() ?: ""
        // Any nonzero byte reads as true, while writeToParcel writes only 1 or 0.
        pgDisplay = parcel.readByte() != 0.toByte()
        isPgUP = parcel.readByte() != 0.toByte()
        tokenTxn = parcel.readByte() != 0.toByte()
    }

    /**
     * Returns the same value as the pgDisplay property.
     */
    fun isPgDisplay(): Boolean {
        return pgDisplay
    }

    fun isTokenTxn(): Boolean {
        return tokenTxn
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The parent's fields must be written first, because the parcel constructor calls
        // readFromParcel before reading this class's fields.
        super.writeToParcel(parcel, flags)
        parcel.writeString(pgTitle)
        parcel.writeString(pgDetails)
        parcel.writeString(ibiboCode)
        parcel.writeString(paymentType)
        parcel.writeString(userCredential)
        parcel.writeByte(if (pgDisplay) 1 else 0)
        parcel.writeByte(if (isPgUP) 1 else 0)
        parcel.writeByte(if (tokenTxn) 1 else 0)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuickPaySavedOption> = object : Parcelable.Creator<QuickPaySavedOption> {
            // Restores the parent fields as well, through the parcel constructor.
            override fun createFromParcel(parcel: Parcel): QuickPaySavedOption {
                return QuickPaySavedOption(parcel)
            }

            override fun newArray(size: Int): Array<QuickPaySavedOption?> {
                return arrayOfNulls(size)
            }
        }
    }
}
