/*
 * Holds one tax value string for each of thirteen payment modes, each defaulting to an empty
 * string, and carries them through kotlinx serialization and Android Parcels. writeToParcel writes
 * the fields in a fixed order, and the Parcel constructor reads them back in that same order.
 * Adding, removing or reordering a field therefore means changing both places together. CREATOR
 * rebuilds instances through the Parcel constructor.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

/**
 * Because every property has a default, keys missing from serialized input decode as empty
 * strings.
 */
@Serializable
data class TaxSpecification(
    var ccTaxValue: String = "",
    var dcTaxValue: String = "",
    var nbTaxValue: String = "",
    var emiTaxValue: String = "",
    var cashTaxValue: String = "",
    var upiTaxValue: String = "",
    var lazypayTaxValue: String = "",
    var enachTaxValue: String = "",
    var siTaxValue: String = "",
    var neftRtgsTaxValue: String = "",
    var mealCardTaxValue: String = "",
    var bnplTaxValue: String = "",
    var clwTaxValue: String = ""
) : CommonParcelable(){

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Parcel order writes clwTaxValue before bnplTaxValue; the parcel constructor reads them the same way.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.ccTaxValue)
        parcel.writeString(this.dcTaxValue)
        parcel.writeString(this.nbTaxValue)
        parcel.writeString(this.emiTaxValue)
        parcel.writeString(this.cashTaxValue)
        parcel.writeString(this.upiTaxValue)
        parcel.writeString(this.lazypayTaxValue)
        parcel.writeString(this.enachTaxValue)
        parcel.writeString(this.siTaxValue)
        parcel.writeString(this.neftRtgsTaxValue)
        parcel.writeString(this.mealCardTaxValue)
        parcel.writeString(this.clwTaxValue)
        parcel.writeString(this.bnplTaxValue)
    }

    /**
     * Delegating to this() sets every field to empty first, and the elvis fallback turns any null
     * read into an empty string, so fields stay non-null.
     */
    constructor(parcel: Parcel) : this() {
        this.ccTaxValue = parcel.readString() ?: ""
        this.dcTaxValue = parcel.readString() ?: ""
        this.nbTaxValue = parcel.readString() ?: ""
        this.emiTaxValue = parcel.readString() ?: ""
        this.cashTaxValue = parcel.readString() ?: ""
        this.upiTaxValue = parcel.readString() ?: ""
        this.lazypayTaxValue = parcel.readString() ?: ""
        this.enachTaxValue = parcel.readString() ?: ""
        this.siTaxValue = parcel.readString() ?: ""
        this.neftRtgsTaxValue = parcel.readString() ?: ""
        this.mealCardTaxValue = parcel.readString() ?: ""
        // Reading bnplTaxValue here instead, without changing the writes, would swap the clw and
        // bnpl values after unparceling.
        this.clwTaxValue = parcel.readString() ?: ""
        this.bnplTaxValue = parcel.readString() ?: ""
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaxSpecification> = object : Parcelable.Creator<TaxSpecification> {
            override fun createFromParcel(parcel: Parcel): TaxSpecification {
                return TaxSpecification(parcel)
            }

            // Returns an array of nulls of the requested size, which the Parcel framework then
            // fills.
            override fun newArray(size: Int): Array<TaxSpecification?> {
                return arrayOfNulls(size)
            }
        }
    }
}
