/*
 * Holds three nullable EMI figures and moves them through a Parcel. writeToParcel writes amount,
 * emiValue and emiInterestPaid in that order, and the Parcel constructor reads them back in the
 * same order, so the two must always change together.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

/**
 * EMI figures for one bank and one tenure/interest key: the amount, the monthly instalment and
 * the interest paid over the tenure.
 */
@Serializable
class PayuEmiAmountAccordingToInterest(
    var amount: String? = null,
    var emiValue: String? = null,
    var emiInterestPaid: String? = null
) : CommonParcelable() {

    /**
     * Kotlin evaluates the three readString arguments left to right, which matches the write
     * order. A null written by writeString reads back as null, so an absent figure stays absent
     * after the round trip.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(amount)
        parcel.writeString(emiValue)
        parcel.writeString(emiInterestPaid)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayuEmiAmountAccordingToInterest> = object : Parcelable.Creator<PayuEmiAmountAccordingToInterest> {
            override fun createFromParcel(parcel: Parcel): PayuEmiAmountAccordingToInterest {
                return PayuEmiAmountAccordingToInterest(parcel)
            }

            override fun newArray(size: Int): Array<PayuEmiAmountAccordingToInterest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
