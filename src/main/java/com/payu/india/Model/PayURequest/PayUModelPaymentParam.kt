/*
 * Holds the parameters that payment requests take and carries them between Android components as a
 * Parcel. writeToParcel writes the fields one after another, and Creator.createFromParcel reads
 * them back in the same order into the constructor, so the two lists must stay lined up. A
 * nullable nested object or Boolean is written as an int marker first, with 0 meaning null, and
 * its value follows only when the marker is 1. The class is also marked for kotlinx serialization.
 */
package com.payu.india.Model.PayURequest

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import com.payu.india.Model.PayURequest.PayUCards.PayUCardDetail
import kotlinx.serialization.Serializable

/**
 * This class holds the Params Required By Any Payment Modes.
 */
@Serializable
data class PayUModelPaymentParam(
    var key: String ? = null,
    var hash: String ? = null,
    var environment: String = "Production",
    var cardDetail : PayUCardDetail ?= null,
    var command: String ? = null,
    var isSIInfo: Boolean ? = null,
    var amount: String ? = null,
    var userCredentials: String ? = null,
    var networkToken: String ? = null,
    var issuerToken: String ? = null,
    var startTime: String ? = null,
    var endTime: String ? = null,
    var getCheckoutDetailsParam: PayUGetCheckoutDetailsParam ? = null,
    var transactionID:String ?= null,
    var phoneNumber:String ?= null,
    var sodexoSourceId:String ?= null,
    var currency:String? ="",
    var var1:String? = null,
    var IFSC:String?=null,
    var subventionEligibility: String?=null,
    var userToken : String ? = null,
    var offerKeys: ArrayList<String> ? = null,
    var category : String ? = null,
    var paymentCode : String ? = null,
    var email : String ? = null,
    var clientId : String ? = null,
    var cardTokenType : String ? = null,
    var vpa : String ? = null,
    var requestId : String ? = null,
    var event : String ? = null,
    var source : String ? = null,
    var payuId : String ? = null,
    var uuid : String ? = null,
    var otp : String ? = null,
    var requestType : String ? = null,
    var gaID : String ? = null
): CommonParcelable(), Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayUModelPaymentParam> = Creator()
    }

    /**
     * Reads have no keys, only positions, so a field added to the constructor needs its read here
     * and its write in writeToParcel at the same spot, or every later value lands in the wrong
     * parameter.
     */
    class Creator : Parcelable.Creator<PayUModelPaymentParam> {
        /**
         * For cardDetail, a marker of 0 gives null and nothing more is read, while a marker of 1
         * hands the parcel to PayUCardDetail's CREATOR to read its own fields. An isSIInfo of true
         * arrives as 1 then 1, giving true, and null arrives as a single 0. If environment reads
         * back as null, it becomes "Production".
         */
        override fun createFromParcel(source: Parcel): PayUModelPaymentParam = PayUModelPaymentParam(
            source.readString(),
            source.readString(),
            source.readString() ?: "Production",
            if (source.readInt() == 0) null else PayUCardDetail.CREATOR.createFromParcel(source),
            source.readString(),
            if (source.readInt() == 0) null else source.readInt() != 0,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            if (source.readInt() == 0) null else PayUGetCheckoutDetailsParam.CREATOR.createFromParcel(source),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.createStringArrayList(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )
        /**
         * Gives an array of the requested size filled with nulls, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<PayUModelPaymentParam?> = arrayOfNulls(size)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(key)
        writeString(hash)
        writeString(environment)
        // This 0/1 marker is what createFromParcel checks before it calls PayUCardDetail.CREATOR.
        if (cardDetail == null) {
            writeInt(0)
        } else {
            writeInt(1)
            cardDetail!!.writeToParcel(this, flags)
        }
        writeString(command)
        // Keeps three states: null is written as 0, false as 1 then 0, and true as 1 then 1.
        if (isSIInfo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt((if (isSIInfo == true) 1 else 0))
        }
        writeString(amount)
        writeString(userCredentials)
        writeString(networkToken)
        writeString(issuerToken)
        writeString(startTime)
        writeString(endTime)
        // Same marker scheme as cardDetail, read back by PayUGetCheckoutDetailsParam.CREATOR.
        if (getCheckoutDetailsParam == null) {
            writeInt(0)
        } else {
            writeInt(1)
            getCheckoutDetailsParam!!.writeToParcel(this, flags)
        }
        writeString(transactionID)
        writeString(phoneNumber)
        writeString(sodexoSourceId)
        writeString(currency)
        writeString(var1)
        writeString(IFSC)
        writeString(subventionEligibility)
        writeString(userToken)
        // A null offerKeys is written as a null list, so createStringArrayList reads it back as
        // null rather than an empty list.
        writeStringList(offerKeys)
        writeString(category)
        writeString(paymentCode)
        writeString(email)
        writeString(clientId)
        writeString(cardTokenType)
        writeString(vpa)
        writeString(requestId)
        writeString(event)
        writeString(source)
        writeString(payuId)
        writeString(uuid)
        writeString(otp)
        writeString(requestType)
        // This is the last value read by createFromParcel, so any new field has to be added in
        // matching positions in both methods.
        writeString(gaID)

    }
}
