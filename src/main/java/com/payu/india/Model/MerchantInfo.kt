/*
 * Holds merchant branding, retry and payment settings as a serializable data class that can also
 * pass through Android Parcels. The Parcel constructor and writeToParcel must keep the same field
 * order, and CREATOR rebuilds instances through that constructor.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import com.payu.india.Interfaces.getClassLoader
import kotlinx.serialization.Serializable

@Serializable
data class MerchantInfo(
    var logo: String = "",
    var displayName: String = "",
    var retryCount: Int = 0,
    var oneClickPayBankCodes: List<String> = emptyList(),
    var merchantParamInfo:MerchantParamInfo= MerchantParamInfo(),
    var walletIdentifier:String="",
) : CommonParcelable() {

    // Reads fields in the same order writeToParcel writes them.
    constructor(parcel: Parcel) : this() {
        // A null string read from the Parcel becomes empty, so every String field stays non-null.
        logo = parcel.readString() ?: ""
        displayName = parcel.readString() ?: ""
        retryCount = parcel.readInt()
        // The reader needs MerchantParamInfo's class loader to rebuild the nested object. A null
        // or mistyped result falls back to a default instance.
        merchantParamInfo = parcel.readParcelable<Parcelable>(
            MerchantParamInfo::class.getClassLoader()
        ) as? MerchantParamInfo ?: MerchantParamInfo()
        // This pairs with writeStringList; a null list becomes empty.
        oneClickPayBankCodes = parcel.createStringArrayList() ?: emptyList()
        walletIdentifier = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(logo)
        parcel.writeString(displayName)
        parcel.writeInt(retryCount)
        parcel.writeParcelable(merchantParamInfo, flags)
        parcel.writeStringList(oneClickPayBankCodes)
        parcel.writeString(walletIdentifier)
    }

    /**
     * Zero means the contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MerchantInfo> = object : Parcelable.Creator<MerchantInfo> {
            override fun createFromParcel(parcel: Parcel): MerchantInfo = MerchantInfo(parcel)

            override fun newArray(size: Int): Array<MerchantInfo?> = arrayOfNulls(size)
        }
    }
}
