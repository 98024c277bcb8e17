package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import com.payu.india.Interfaces.getClassLoader
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Holds one offer's details and can be built from JSON through kotlinx.serialization or restored
 * from an Android Parcel. The JSON keys match the property names, and offerType is also read from
 * "offer_type" when the decoder accepts alternative names. isNoCostEmi, discountDetails and the
 * four lists carry no SerialName, so they are keyed by their property names. Any key missing from
 * the JSON leaves the constructor default in place: an empty string, 0.0, false, a new
 * DiscountDetailsofOffers or an empty list.
 */
@Serializable
open class OfferInformation(
    @SerialName("offerKey")
    @JsonNames("offerKey")
    private var offerKey: String = "",

    @SerialName("title")
    @JsonNames("title")
    private var title: String = "",

    @SerialName("description")
    @JsonNames("description")
    private var description: String = "",

    @SerialName("tnc")
    @JsonNames("tnc")
    private var tnc: String = "",

    @SerialName("tncLink")
    @JsonNames("tncLink")
    private var tncLink: String = "",

    @SerialName("minTxnAmount")
    @JsonNames("minTxnAmount")
    private var minTxnAmount: Double = 0.0,

    @SerialName("maxTxnAmount")
    @JsonNames("maxTxnAmount")
    private var maxTxnAmount: Double = 0.0,

    @SerialName("offerType")
    @JsonNames("offerType", "offer_type")
    private var offerType: String = "",

    @SerialName("validFrom")
    @JsonNames("validFrom")
    private var validFrom: String = "",

    @SerialName("validTo")
    @JsonNames("validTo")
    private var validTo: String = "",

    var isNoCostEmi: Boolean = false,

    private var discountDetails: DiscountDetailsofOffers = DiscountDetailsofOffers(),

    //payment info

    private var eMiOptionInOffersArrayList: ArrayList<EMIOptionInOffers> = arrayListOf(),

    private var paymentOptionOfferinfolist: ArrayList<PaymentOptionOfferinfo> = arrayListOf(),

    private var banksListForCards: ArrayList<PaymentOptionOfferinfo> = arrayListOf(),

    private var networkListForCards: ArrayList<PaymentOptionOfferinfo> = arrayListOf()
) : CommonParcelable() {

    /**
     * The accessors below only read or replace the private properties. No setter checks its input,
     * so any string or amount is stored as given.
     */
    fun getOfferKey(): String = offerKey

    fun setOfferKey(offerKey: String) {
        this.offerKey = offerKey
    }

    fun getTitle(): String = title

    fun setTitle(title: String) {
        this.title = title
    }

    fun getTnc(): String = tnc

    fun setTnc(tnc: String) {
        this.tnc = tnc
    }

    fun getTncLink(): String = tncLink

    fun setTncLink(tncLink: String) {
        this.tncLink = tncLink
    }

    fun getDiscountDetails(): DiscountDetailsofOffers {
        return discountDetails
    }

    fun setDiscountDetails(discountDetails: DiscountDetailsofOffers) {
        this.discountDetails = discountDetails
    }

    /**
     * Stays 0.0 when neither JSON nor the caller supplies a value, so a zero minimum and a minimum
     * that was never set look the same.
     */
    fun getMinTxnAmount(): Double {
        return minTxnAmount
    }

    fun setMinTxnAmount(minTxnAmount: Double) {
        this.minTxnAmount = minTxnAmount
    }

    fun getMaxTxnAmount(): Double {
        return maxTxnAmount
    }

    fun setMaxTxnAmount(maxTxnAmount: Double) {
        this.maxTxnAmount = maxTxnAmount
    }

    fun getValidFrom(): String = validFrom

    fun setValidFrom(validFrom: String) {
        this.validFrom = validFrom
    }

    fun getValidTo(): String = validTo

    fun setValidTo(validTo: String) {
        this.validTo = validTo
    }

    fun getOfferType(): String = offerType

    fun setOfferType(offerType: String) {
        this.offerType = offerType
    }

    /**
     * Returns the live list held by this object, so a caller that adds or removes entries changes
     * this offer directly.
     */
    fun getPaymentOptionOfferinfolist(): ArrayList<PaymentOptionOfferinfo> {
        return paymentOptionOfferinfolist
    }

    fun setPaymentOptionOfferinfolist(paymentOptionOfferinfolist: ArrayList<PaymentOptionOfferinfo>) {
        this.paymentOptionOfferinfolist = paymentOptionOfferinfolist
    }

    fun getBanksListForCards(): ArrayList<PaymentOptionOfferinfo> {
        return banksListForCards
    }

    /**
     * Replaces the whole list reference. Later changes to the passed list show through this
     * object.
     */
    fun setBanksListForCards(banksListForCards: ArrayList<PaymentOptionOfferinfo>) {
        this.banksListForCards = banksListForCards
    }

    fun getNetworkListForCards(): ArrayList<PaymentOptionOfferinfo> {
        return networkListForCards
    }

    fun setNetworkListForCards(networkListForCards: ArrayList<PaymentOptionOfferinfo>) {
        this.networkListForCards = networkListForCards
    }

    fun getDescription(): String = description

    fun setDescription(description: String) {
        this.description = description
    }

    fun getEMiOptionInOffersArrayList(): ArrayList<EMIOptionInOffers> {
        return eMiOptionInOffersArrayList
    }

    fun setEMiOptionInOffersArrayList(eMiOptionInOffersArrayList: ArrayList<EMIOptionInOffers>) {
        this.eMiOptionInOffersArrayList = eMiOptionInOffersArrayList
    }

    /**
     * Reads and writes the same eMiOptionInOffersArrayList field as the getEMi/setEMi pair above.
     * A value set through one name is seen through the other.
     */
    fun geteMiOptionInOffersArrayList(): ArrayList<EMIOptionInOffers> {
        return eMiOptionInOffersArrayList
    }

    fun seteMiOptionInOffersArrayList(eMiOptionInOffersArrayList: ArrayList<EMIOptionInOffers>) {
        this.eMiOptionInOffersArrayList = eMiOptionInOffersArrayList
    }


    /**
     * Field order here is the wire format. The parcel constructor must read in exactly this
     * sequence, so a new field goes in at the same position in both, or every later read shifts
     * onto the wrong value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.offerKey)
        dest.writeString(this.title)
        dest.writeString(this.description)
        dest.writeString(this.tnc)
        dest.writeString(this.tncLink)
        dest.writeDouble(this.minTxnAmount)
        dest.writeDouble(this.maxTxnAmount)
        dest.writeString(this.offerType)
        dest.writeString(this.validFrom)
        dest.writeString(this.validTo)
        // The Boolean travels as one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(if (this.isNoCostEmi) {
            1.toByte()
        } else {
            0.toByte()
        })
        // writeParcelable stores the nested object's class name with its data. The reading side
        // therefore needs a class loader to rebuild it.
        dest.writeParcelable(this.discountDetails, flags)
        // The four lists follow in a fixed order: payment options, banks, networks, then EMI
        // options. The constructor reads them back in that order, each with its matching CREATOR.
        dest.writeTypedList(this.paymentOptionOfferinfolist)
        dest.writeTypedList(this.banksListForCards)
        dest.writeTypedList(this.networkListForCards)
        dest.writeTypedList(this.eMiOptionInOffersArrayList)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Starts from the default values through this(), then overwrites every field in the order
     * writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : this() {
        // readString can return null. Each string falls back to "" so that the non-null String
        // properties stay non-null.
        this.offerKey = parcel.readString()?:""
        this.title = parcel.readString()?:""
        this.description = parcel.readString()?:""
        this.tnc = parcel.readString()?:""
        this.tncLink = parcel.readString()?:""
        this.minTxnAmount = parcel.readDouble()
        this.maxTxnAmount = parcel.readDouble()
        this.offerType = parcel.readString()?:""
        this.validFrom = parcel.readString()?:""
        this.validTo = parcel.readString()?:""
        this.isNoCostEmi = parcel.readByte() != 0.toByte()
        // If the stored object is missing or is not a DiscountDetailsofOffers, the safe cast
        // yields null and a fresh default object is used instead.
        this.discountDetails = (parcel.readParcelable<Parcelable>(DiscountDetailsofOffers::class.getClassLoader()) as? DiscountDetailsofOffers) ?: DiscountDetailsofOffers()
        // filterNotNull drops any null entries that createTypedArrayList produced before the
        // result is assigned.
        this.paymentOptionOfferinfolist = parcel.createTypedArrayList(PaymentOptionOfferinfo.CREATOR)?.filterNotNull() as ArrayList<PaymentOptionOfferinfo>
        this.banksListForCards = parcel.createTypedArrayList(PaymentOptionOfferinfo.CREATOR)?.filterNotNull() as ArrayList<PaymentOptionOfferinfo>
        this.networkListForCards = parcel.createTypedArrayList(PaymentOptionOfferinfo.CREATOR)?.filterNotNull()  as ArrayList<PaymentOptionOfferinfo>
        this.eMiOptionInOffersArrayList = parcel.createTypedArrayList(EMIOptionInOffers.CREATOR)?.filterNotNull() as ArrayList<EMIOptionInOffers>
    }
}
