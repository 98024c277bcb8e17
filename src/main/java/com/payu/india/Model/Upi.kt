/*
 * Holds one UPI payment option that is decoded from JSON by kotlinx.serialization (accepting the
 * alternate key names given) and passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class Upi(
    @JsonNames("title") var title: String = "",
    @JsonNames("pgId") var pgID: String = "",
    @JsonNames("show_form") var showForm: String = "",
    @JsonNames("bank_id") var bankID: String = "",
    var additionalCharge: String = "",
    var isBankDown: Boolean = false,
    var offerDetailsList: ArrayList<PayuOffer> = ArrayList()
) : PaymentProductDetails(), Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(title)
        writeString(pgID)
        writeString(showForm)
        writeString(bankID)
        writeString(additionalCharge)
        // The Boolean travels as a byte, 1 for true and 0 for false. On reading, any nonzero byte
        // counts as true.
        writeByte(if (isBankDown) 1.toByte() else 0.toByte())
        // Each offer is written through its own Parcelable logic and read back with
        // PayuOffer.CREATOR.
        writeTypedList(offerDetailsList)
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, and turns a null string into "".
     */
    constructor(parcel: Parcel) :
            this(
                title = parcel.readString() ?: "",
                pgID = parcel.readString() ?: "",
                showForm = parcel.readString() ?: "",
                bankID = parcel.readString() ?: "",
                additionalCharge = parcel.readString() ?: "",
                isBankDown = parcel.readByte() != 0.toByte(),
                offerDetailsList = parcel.createTypedArrayList(PayuOffer.CREATOR)?.filterNotNull() as ArrayList<PayuOffer>
            )

    companion object {
        // Exposes CREATOR as a static field, the name Android looks up to rebuild Parcelables.
        @JvmField
        val CREATOR: Parcelable.Creator<Upi> = object : Parcelable.Creator<Upi> {
            override fun createFromParcel(parcel: Parcel) = Upi(parcel)
            override fun newArray(size: Int): Array<Upi?> = arrayOfNulls(size)
        }
    }
}
