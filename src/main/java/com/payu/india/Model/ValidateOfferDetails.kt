/*
 * Holds the result of validating an offer: amount, payment code, category, validity flag, failure
 * reason, mid, and nested offer info and discount objects. It can be decoded from JSON with
 * kotlinx.serialization and passed between Android components as a Parcelable. The parcel
 * constructor reads fields in the same order that writeToParcel writes them, and CREATOR hands
 * unparcelling to that constructor.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import com.payu.india.Interfaces.getClassLoader
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
@OptIn(ExperimentalSerializationApi::class)
data class ValidateOfferDetails(
    @JsonNames("amount")
    var amount: Double = 0.0,
    @JsonNames("paymentCode")
    var paymentCode: String = "",
    @JsonNames("category")
    var category: String = "",
    @JsonNames("isValid")
    var isValid: Boolean = false,
    @JsonNames("failureReason")
    var failureReason: String = "",
    @JsonNames("mid")
    var mid: String = "",
    var validateOfferInfo: ValidateOfferInfo = ValidateOfferInfo(),
    var validateOfferdiscount: ValidateOfferDiscount = ValidateOfferDiscount()
) : CommonParcelable() {
    /**
     * Starts from the default values, then overwrites each field from the parcel. Reads must
     * follow writeToParcel's order, with mid last, or every later value is misread. A null string
     * becomes "".
     */
    constructor(parcel: Parcel) : this() {
        amount = parcel.readDouble()
        paymentCode = parcel.readString() ?: ""
        category = parcel.readString() ?: ""
        isValid = parcel.readByte() != 0.toByte()
        failureReason = parcel.readString() ?: ""
        // If the nested object is null or not a ValidateOfferInfo, a new default instance is used,
        // so this field is never null.
        validateOfferInfo = parcel.readParcelable<Parcelable>(
            ValidateOfferInfo::class.getClassLoader()
        ) as? ValidateOfferInfo ?: ValidateOfferInfo()
        validateOfferdiscount = parcel.readParcelable<Parcelable>(
            ValidateOfferDiscount::class.getClassLoader()
        ) as? ValidateOfferDiscount ?: ValidateOfferDiscount()
        mid = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(amount)
        parcel.writeString(paymentCode)
        parcel.writeString(category)
        // True is written as 1 and false as 0; the constructor treats any nonzero byte as true.
        parcel.writeByte((if (isValid) 1 else 0).toByte())
        parcel.writeString(failureReason)
        parcel.writeParcelable(validateOfferInfo, flags)
        parcel.writeParcelable(validateOfferdiscount, flags)
        parcel.writeString(mid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ValidateOfferDetails> = object :
            Parcelable.Creator<ValidateOfferDetails> {
            override fun createFromParcel(parcel: Parcel): ValidateOfferDetails {
                return ValidateOfferDetails(parcel)
            }

            override fun newArray(size: Int): Array<ValidateOfferDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
