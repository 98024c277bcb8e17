/*
 * Holds merchant feature flags for ads, quick pay, 3DS handling and device id, plus a list of 3DS
 * bank strings, and passes them between Android components as a Parcelable. writeToParcel stores
 * the six flags as single bytes and then the string list, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

@Serializable
data class MerchantParamInfo(
    var isAdsEnabled: Boolean = false,
    var isQuickPayEnabled: Boolean = false,
    var enableInternal3DSS: Boolean = false,
    var internationalOn3DSS: Boolean = false,
    var enable3dsSDK: Boolean = false,
    var threedsBankList: ArrayList<String> = arrayListOf(),
    var isDeviceIdEnabled: Boolean = false
) : CommonParcelable() {

    /**
     * Each flag byte maps to true when it is not zero, so a written 1 reads back as true and 0 as
     * false.
     */
    constructor(parcel: Parcel) : this() {
        isAdsEnabled = parcel.readByte() != 0.toByte()
        isQuickPayEnabled = parcel.readByte() != 0.toByte()
        enableInternal3DSS = parcel.readByte() != 0.toByte()
        internationalOn3DSS = parcel.readByte() != 0.toByte()
        enable3dsSDK = parcel.readByte() != 0.toByte()
        isDeviceIdEnabled = parcel.readByte() != 0.toByte()
        // The bank list is read last, after isDeviceIdEnabled, matching the write order rather
        // than the declaration order.
        threedsBankList = parcel.createStringArrayList()?.filterNotNull() as ArrayList<String>
    }

    fun isEnableInternal3DSS(): Boolean {
        return enableInternal3DSS
    }

    fun isInternationalOn3DSS(): Boolean {
        return internationalOn3DSS
    }

    fun isEnable3dsSDK(): Boolean {
        return enable3dsSDK
    }

    /**
     * Keep this order in step with the Parcel constructor; reordering one side shifts every later
     * value onto the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isAdsEnabled) 1 else 0)
        parcel.writeByte(if (isQuickPayEnabled) 1 else 0)
        parcel.writeByte(if (enableInternal3DSS) 1 else 0)
        parcel.writeByte(if (internationalOn3DSS) 1 else 0)
        parcel.writeByte(if (enable3dsSDK) 1 else 0)
        parcel.writeByte(if (isDeviceIdEnabled) 1 else 0)
        parcel.writeStringList(threedsBankList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MerchantParamInfo> = object : Parcelable.Creator<MerchantParamInfo> {
            override fun createFromParcel(parcel: Parcel): MerchantParamInfo {
                return MerchantParamInfo(parcel)
            }

            override fun newArray(size: Int): Array<MerchantParamInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
