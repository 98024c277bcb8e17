/*
 * Holds a stored card with the offers available for it, serialisable by kotlinx and passable
 * between Android components as a Parcelable. The Parcel constructor reads the two fields in the
 * order writeToParcel writes them, and CREATOR rebuilds instances through that constructor.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import com.payu.india.Interfaces.getClassLoader
import kotlinx.serialization.Serializable

@Serializable
data class PayuUserOffer(var storedCard: StoredCard = StoredCard(), var availableCardOffers: ArrayList<PayuOffer> = ArrayList()) : CommonParcelable()  {


    constructor(parcel: Parcel) : this() {
        // A missing card in the parcel falls back to an empty StoredCard, so storedCard is never
        // null after unparcelling.
        this.storedCard = parcel.readParcelable<StoredCard>(StoredCard::class.getClassLoader())?:StoredCard()
        this.availableCardOffers = parcel.createTypedArrayList(PayuOffer.CREATOR)?.filterNotNull() as ArrayList<PayuOffer>
    }

    /**
     * The card must be written before the offer list, because the Parcel constructor reads them in
     * that order.
     */
    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeParcelable(storedCard, flag)
        parcel.writeTypedList(availableCardOffers)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayuUserOffer> = object : Parcelable.Creator<PayuUserOffer> {
            override fun createFromParcel(parcel: Parcel): PayuUserOffer {
                return PayuUserOffer(parcel)
            }

            override fun newArray(size: Int): Array<PayuUserOffer?> {
                return arrayOfNulls(size)
            }
        }
    }
}
