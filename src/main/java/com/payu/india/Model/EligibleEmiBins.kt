/*
 * Holds one bank's EMI eligibility record, loadable from JSON through kotlinx serialization and
 * passed between Android components as a Parcelable; the parcel constructor and writeToParcel must
 * keep the same field order.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class EligibleEmiBins(
    @JsonNames("bank")
    var bankShortName :String = "",
    @JsonNames("minAmount")
    var minAmount: Int = 0,
    @JsonNames("isEligible")
    var isEligible : Int = 0,
    var cardBins: ArrayList<String> = ArrayList(),
    ) :  PayUBaseRespone() {

    /**
     * Reads name, minAmount, cardBins and isEligible in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        // A null string from the parcel becomes an empty name.
        bankShortName = parcel.readString() ?: ""
        minAmount = parcel.readInt()
        // Null entries in the parcelled list are dropped.
        cardBins = parcel.createStringArrayList()?.filterNotNull() as ArrayList<String>
        isEligible= parcel.readInt()
    }

    fun getIsEligible(): Int {
        return isEligible
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bankShortName)
        parcel.writeInt(minAmount)
        parcel.writeStringList(cardBins)
        parcel.writeInt(isEligible)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EligibleEmiBins> {
            override fun createFromParcel(parcel: Parcel): EligibleEmiBins {
                return EligibleEmiBins(parcel)
            }

            override fun newArray(size: Int): Array<EligibleEmiBins?> {
                return arrayOfNulls(size)
            }
        }
    }
}
