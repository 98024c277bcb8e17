/*
 * Carries ten boolean switches for a checkout-details request, every one defaulting to true, and
 * moves them through an Android Parcel. writeToParcel flattens each flag to one int, 1 or 0, in a
 * fixed order. The CREATOR reads those ints back in the same sequence and treats any nonzero value
 * as true.
 */
package com.payu.india.Model.PayURequest

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

/**
 * With kotlinx serialization, every property has a default, so input that omits a flag decodes it
 * as true.
 */
@Serializable
data class PayUGetCheckoutDetailsParam(
    var getExtendedPaymentDetails: Boolean = true,
    var checkTaxSpecification: Boolean = true,
    var checkDownStatus: Boolean = true,
    var checkAdditionalCharges: Boolean = true,
    var checkOfferDetails: Boolean = true,
    var getPgIdForEachOption: Boolean = true,
    var checkCustomerEligibility: Boolean = true,
    var getMerchantDetails: Boolean = true,
    var getPaymentDetailsWithExtraFields: Boolean = true,
    var getSdkDetails: Boolean = true
) : CommonParcelable() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // Each flag takes exactly one int slot. Adding, removing or reordering a line here
            // shifts every later value unless createFromParcel changes at the same position.
            writeInt(if(getExtendedPaymentDetails == true) 1 else 0)
            writeInt(if(checkTaxSpecification == true) 1 else 0)
            writeInt(if(checkDownStatus == true) 1 else 0)
            writeInt(if(checkAdditionalCharges == true) 1 else 0)
            writeInt(if(checkOfferDetails == true) 1 else 0)
            writeInt(if(getPgIdForEachOption == true) 1 else 0)
            writeInt(if(checkCustomerEligibility == true) 1 else 0)
            writeInt(if(getMerchantDetails == true) 1 else 0)
            writeInt(if(getPaymentDetailsWithExtraFields == true) 1 else 0)
            writeInt(if(getSdkDetails == true) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayUGetCheckoutDetailsParam> = object : Parcelable.Creator<PayUGetCheckoutDetailsParam> {
            override fun createFromParcel(parcel: Parcel): PayUGetCheckoutDetailsParam  {
                // Kotlin evaluates named arguments in the order written, so each readInt consumes
                // the next slot. For example, ints 1,0,1,… give getExtendedPaymentDetails true,
                // checkTaxSpecification false and checkDownStatus true.
                return PayUGetCheckoutDetailsParam(
                    getExtendedPaymentDetails = parcel.readInt() != 0,
                    checkTaxSpecification = parcel.readInt() != 0,
                    checkDownStatus = parcel.readInt() != 0,
                    checkAdditionalCharges = parcel.readInt() != 0,
                    checkOfferDetails = parcel.readInt() != 0,
                        // Order must match writeToParcel
                    getPgIdForEachOption = parcel.readInt() != 0,
                    checkCustomerEligibility = parcel.readInt() != 0,
                    getMerchantDetails = parcel.readInt() != 0,
                    getPaymentDetailsWithExtraFields = parcel.readInt() != 0,
                    getSdkDetails = parcel.readInt() != 0
                )
            }
            override fun newArray(size: Int): Array<PayUGetCheckoutDetailsParam?> = arrayOfNulls(size)
        }
    }
}
