/*
 * Holds one tokenised card's details, decoded from JSON by kotlinx serialization and passed
 * between Android components as a Parcelable. JsonNames lets snake_case keys fill the camelCase
 * properties, and every property has a default, so absent keys still decode. writeToParcel and the
 * Parcel constructor must keep the same field sequence.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.getClassLoader
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * cryptogram has no alternative JSON name, so it is filled only from a key spelled exactly
 * "cryptogram".
 */
@Serializable
data class TokenisedCardDetail(
    @JsonNames("card_PAR")
    var cardPAR: String = "",
    @JsonNames("card_no")
    var cardNo: String = "",
    @JsonNames("card_token")
    var cardToken: String = "",
    @JsonNames("card_name")
    var cardName: String = "",
    @JsonNames("card_mode")
    var cardMode: String = "",
    @JsonNames("trid")
    var trid: String = "",
    @JsonNames("token_refernce_id")
    var tokenRefernceId: String = "",
    @JsonNames("issuer_token")
    var issuerToken: IssuerToken? = IssuerToken(),
    @JsonNames("network_token")
    var networkToken: NetworkToken? = NetworkToken(),
    var cryptogram: String = ""
) : PayUBaseRespone() {

    // Parcel order starts with cryptogram, matching writeToParcel
    constructor(parcel: Parcel) : this(
        cryptogram = parcel.readString().orEmpty(),
        cardPAR = parcel.readString().orEmpty(),
        cardNo = parcel.readString().orEmpty(),
        cardToken = parcel.readString().orEmpty(),
        cardName = parcel.readString().orEmpty(),
        cardMode = parcel.readString().orEmpty(),
        trid = parcel.readString().orEmpty(),
        tokenRefernceId = parcel.readString().orEmpty(),
        issuerToken = parcel.readParcelable<Parcelable>(
            IssuerToken::class.getClassLoader()
        ) as? IssuerToken ?: IssuerToken(),
        networkToken = parcel.readParcelable<Parcelable>(
            NetworkToken::class.getClassLoader()
        ) as? NetworkToken ?: NetworkToken()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Eight strings go first, then the two nested tokens. Changing this order without changing
        // the constructor shifts every later field when read back.
        parcel.writeString(cryptogram)
        parcel.writeString(cardPAR)
        parcel.writeString(cardNo)
        parcel.writeString(cardToken)
        parcel.writeString(cardName)
        parcel.writeString(cardMode)
        parcel.writeString(trid)
        parcel.writeString(tokenRefernceId)
        // A null issuerToken or networkToken is written as null, but the constructor rebuilds it
        // as a default instance, so it is never null after a round trip.
        parcel.writeParcelable(issuerToken, flags)
        parcel.writeParcelable(networkToken, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up when it recreates
         * this class from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TokenisedCardDetail> = object : Parcelable.Creator<TokenisedCardDetail> {
            override fun createFromParcel(parcel: Parcel): TokenisedCardDetail {
                return TokenisedCardDetail(parcel)
            }

            override fun newArray(size: Int): Array<TokenisedCardDetail?> {
                return arrayOfNulls(size)
            }
        }
    }
}
