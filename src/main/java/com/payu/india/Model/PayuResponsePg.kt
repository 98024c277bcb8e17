/*
 * Holds a payment gateway response as many nullable lists, maps and nested objects covering stored
 * cards, EMI, card, net banking, wallet, UPI, offer and status data. It is filled either by
 * kotlinx serialization from JSON, where message may also arrive under the alternative key "msg",
 * or by the full constructor. It moves between Android components through a hand-written Parcel
 * format: writeToParcel writes every field in one fixed sequence, and Creator.createFromParcel
 * reads the same sequence back and passes the values positionally to the full constructor. The
 * parcel carries no field names, so any added, removed or reordered property must change the
 * property list, constructor, writer and reader together.
 */
package com.payu.india.Model

import android.os.Parcel
import android.os.Parcelable
import com.payu.india.Interfaces.CommonParcelable
import com.payu.india.Model.QuickPay.QuickPaySavedOption
import com.payu.india.Model.QuickPay.RecommendedOptions
import com.payu.india.Model.adsinformation.AdsInformationResponse
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Response model of the payment gateway, serializable from JSON and parcelable.
 */
@Serializable
open class PayuResponsePg : CommonParcelable {
    /**
     * The standard message to display to user.
     */
    @JsonNames("msg")
    var message: String? = null
    /**
     * The response.
     */
    var response: String? = null
    /**
     * The error.
     */
    var error: String? = null
    /**
     * Store the list of stored cards.
     */
    var storedCards: ArrayList<StoredCard>? = null
    /**
     * The emi.
     */
    var emi: ArrayList<Emi>? = null
    /**
     * The CC emi.
     */
    var ccemi: ArrayList<Emi>? = null
    /**
     * The DC emi.
     */
    var dcemi: ArrayList<Emi>? = null
    /**
     * The cardless emi.
     */
    var cardlessemi: ArrayList<Emi>? = null
    /**
     * The No Cost emi.
     */
    var noCostEMI: ArrayList<Emi>? = null
    /**
     * The credit card.
     */
    var creditCard: ArrayList<PaymentDetails>? = null
    /**
     * The debit card.
     */
    var debitCard: ArrayList<PaymentDetails>? = null
    /**
     * The net banks.
     */
    var netBanks: ArrayList<PaymentDetails>? = null
    /**
     * The cash card.
     */
    var cashCard: ArrayList<PaymentDetails>? = null
    /**
     * The ivr.
     */
    var ivr: ArrayList<PaymentDetails>? = null
    /**
     * The ivr according to DC
     */
    var ivrdc: ArrayList<PaymentDetails>? = null
    /**
     * The paisa wallet.
     */
    var paisaWallet: ArrayList<PaymentDetails>? = null
    /**
     * The lazy pay.
     */
    var lazyPay: ArrayList<PaymentDetails>? = null


    /**
     * The meal card.
     */
    var mealCard: ArrayList<PaymentDetails>? = null
    /**
     * The responseData pg.
     */
    var responseStatusPg = PostDataPg()
    /**
     * The card information.
     */
    var cardInformation: CardInformation? = null
    /**
     * The ifsc code details.
     */
    var ifscCodeDetails: IFSCCodeDetails? = null
    /**
     * The look up details.
     */
    var lookupDetails: LookupDetails? = null
    /**
     * The tax specification.
     */
    var taxSpecification: TaxSpecification? = null
    /**
     * The payu [type of] offer.
     */
    var payuOffer: PayuOffer? = null
    /**
     * The list of transaction details.
     */
    var transactionDetailsList: ArrayList<TransactionDetails>? = null
    /**
     * Holds the list of payu offer list.
     */
    var offerDetailsList: ArrayList<PayuOffer>? = null
    /**
     * The payu offer details.
     */
    var payuOfferDetails: PayuOfferDetails? = PayuOfferDetails()
    /**
     * The emi amounts according to interest.
     */
    var payuEmiAmountAccordingToInterest: HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>? = null
    /**
     * The eligible emi bins.
     */
    var eligibleEmiBins: ArrayList<EligibleEmiBins>? = null
    /**
     * The standing instructions.
     */
    var standingInstructions: ArrayList<PaymentDetails>? = null
    /**
     * The SI bank list.
     */
    var siBankList: ArrayList<PaymentDetails>? = null
    /**
     * The Down-issuing banks.
     */
    var downIssuingBanks: ArrayList<String>? = null
    /**
     * The neft rtgs.
     */
    var neftRtgs: ArrayList<PaymentDetails>? = null
    /**
     * The Tokenised Card Details.
     */
    var tokenisedCardDetail: TokenisedCardDetail? = null
    /**
     * The Sodexo card info.
     */
    var sodexoCardInfo: SodexoCardInfo? = null
    /**
     * The Merchant info.
     */
    var merchantInfo: MerchantInfo? = null
    /**
     * UPI SI supported apps.
     */
    var upiSISupportedApps: ArrayList<String>? = null
    /**
     * UPI SI supported handles.
     */
    var upiSISupportedHandles: ArrayList<String>? = null
    /**
     * The FetchOfferDetails.
     */
    var fetchofferDetails: FetchofferDetails? = null
    /**
     * Details of validated offers.
     */
    var validateOfferDetails: ValidateOfferDetails? = null
    /**
     * The ads information.
     */
    var adsInformation: AdsInformationResponse? = null
    /**
     * The Bnpl.
     */
    var bnpl: ArrayList<Bnpl>? = null
    /**
     * The UPI.
     */
    var upi: Upi? = null
    /**
     * The GoogleTez info.
     */
    var googleTez: Upi? = null
    /**
     * GoogleTezOmni info.
     */
    var googleTezOmni: Upi? = null
    /**
     * GenericIntent info.
     */
    var genericIntent: Upi? = null
    /**
     * The PhonePe info.
     */
    var phonePe: PaymentDetails? = null
    /**
     * The Twid info.
     */
    var twid: PaymentDetails? = null
    /**
     * The NetBankingDownStatus Map.
     */
    var netBankingDownStatus: HashMap<String, Int>? = null
    /**
     * The IssuingBankStatus Map.
     */
    var issuingBankStatus: HashMap<String, CardStatus>? = null
    /**
     * The quick pay saved options.
     */
    var quickPaySavedOption: ArrayList<QuickPaySavedOption>? = null
    /**
     * Status object stored as a single nested parcelable, which may be null; in the parcel it sits
     * between the quickPaySavedOption list and the transactionInfoList list.
     */
    var payuResponseStatus: PayUStatusResponse? = null
    /**
     * Transaction status details.
     */
    var transactionInfoList: ArrayList<TransactionInfo>? = null


    /**
     * Recommended options for quick pay.
     */
    var recommendedOptions: ArrayList<RecommendedOptions>? = null
    /**
     * The Closed Loop Wallet info.
     */
    var closedLoopWallet: ArrayList<PaymentDetails>? = null

    /**
     * The status
     */
    var status: Int?=null


    /**
     * Leaves every property at its initializer: all nulls, except responseStatusPg, which gets a
     * fresh PostDataPg, and payuOfferDetails, which gets a fresh PayuOfferDetails.
     */
    constructor()
    /**
     * Each parameter defaults to the same value as its property initializer, so callers can set
     * any subset by name. Creator.createFromParcel calls this constructor positionally, so its
     * parameter order and the order of the arguments in that call must stay in step.
     */
    constructor(
        message: String? = null,
        response: String? = null,
        error: String? = null,
        storedCards: ArrayList<StoredCard>? = null,
        emi: ArrayList<Emi>? = null,
        ccemi: ArrayList<Emi>? = null,
        dcemi: ArrayList<Emi>? = null,
        cardlessemi: ArrayList<Emi>? = null,
        noCostEMI: ArrayList<Emi>? = null,
        creditCard: ArrayList<PaymentDetails>? = null,
        debitCard: ArrayList<PaymentDetails>? = null,
        netBanks: ArrayList<PaymentDetails>? = null,
        cashCard: ArrayList<PaymentDetails>? = null,
        ivr: ArrayList<PaymentDetails>? = null,
        ivrdc: ArrayList<PaymentDetails>? = null,
        paisaWallet: ArrayList<PaymentDetails>? = null,
        lazyPay: ArrayList<PaymentDetails>? = null,
        mealCard: ArrayList<PaymentDetails>? = null,
        responseStatusPg: PostDataPg = PostDataPg(),
        cardInformation: CardInformation? = null,
        ifscCodeDetails: IFSCCodeDetails? = null,
        lookupDetails: LookupDetails? = null,
        taxSpecification: TaxSpecification? = null,
        payuOffer: PayuOffer? = null,
        transactionDetailsList: ArrayList<TransactionDetails>? = null,
        offerDetailsList: ArrayList<PayuOffer>? = null,
        payuOfferDetails: PayuOfferDetails? = PayuOfferDetails(),
        payuEmiAmountAccordingToInterest: HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>? = null,
        eligibleEmiBins: ArrayList<EligibleEmiBins>? = null,
        standingInstructions: ArrayList<PaymentDetails>? = null,
        siBankList: ArrayList<PaymentDetails>? = null,
        downIssuingBanks: ArrayList<String>? = null,
        neftRtgs: ArrayList<PaymentDetails>? = null,
        tokenisedCardDetail: TokenisedCardDetail? = null,
        sodexoCardInfo: SodexoCardInfo? = null,
        merchantInfo: MerchantInfo? = null,
        upiSISupportedApps: ArrayList<String>? = null,
        upiSISupportedHandles: ArrayList<String>? = null,
        fetchofferDetails: FetchofferDetails? = null,
        validateOfferDetails: ValidateOfferDetails? = null,
        adsInformation: AdsInformationResponse? = null,
        bnpl: ArrayList<Bnpl>? = null,
        upi: Upi? = null,
        googleTez: Upi? = null,
        googleTezOmni: Upi? = null,
        genericIntent: Upi? = null,
        phonePe: PaymentDetails? = null,
        twid: PaymentDetails? = null,
        netBankingDownStatus: HashMap<String, Int>? = null,
        issuingBankStatus: HashMap<String, CardStatus>? = null,
        quickPaySavedOption: ArrayList<QuickPaySavedOption>? = null,
        payuResponseStatus: PayUStatusResponse? = null,
        transactionInfoList: ArrayList<TransactionInfo>? = null,
        recommendedOptions: ArrayList<RecommendedOptions>? = null,
        closedLoopWallet: ArrayList<PaymentDetails>? = null,
        status: Int? = null
    ) {
        // Every parameter is assigned straight to its property; the lists, maps and nested objects
        // are stored by reference, so a caller that keeps and mutates a passed list also changes
        // this object's data.
        this.message = message
        this.response = response
        this.error = error
        this.storedCards = storedCards
        this.emi = emi
        this.ccemi = ccemi
        this.dcemi = dcemi
        this.cardlessemi = cardlessemi
        this.noCostEMI = noCostEMI
        this.creditCard = creditCard
        this.debitCard = debitCard
        this.netBanks = netBanks
        this.cashCard = cashCard
        this.ivr = ivr
        this.ivrdc = ivrdc
        this.paisaWallet = paisaWallet
        this.lazyPay = lazyPay
        this.mealCard = mealCard
        // The parameter type is non-null, so responseStatusPg can never hold null. writeToParcel
        // depends on this because it calls responseStatusPg.writeToParcel directly, with no null
        // marker.
        this.responseStatusPg = responseStatusPg
        this.cardInformation = cardInformation
        this.ifscCodeDetails = ifscCodeDetails
        this.lookupDetails = lookupDetails
        this.taxSpecification = taxSpecification
        this.payuOffer = payuOffer
        this.transactionDetailsList = transactionDetailsList
        this.offerDetailsList = offerDetailsList
        // A caller may pass null here explicitly even though the default is an instance;
        // writeToParcel handles either case because it uses writeParcelable for this field.
        this.payuOfferDetails = payuOfferDetails
        this.payuEmiAmountAccordingToInterest = payuEmiAmountAccordingToInterest
        this.eligibleEmiBins = eligibleEmiBins
        this.standingInstructions = standingInstructions
        this.siBankList = siBankList
        this.downIssuingBanks = downIssuingBanks
        this.neftRtgs = neftRtgs
        this.tokenisedCardDetail = tokenisedCardDetail
        this.sodexoCardInfo = sodexoCardInfo
        this.merchantInfo = merchantInfo
        this.upiSISupportedApps = upiSISupportedApps
        this.upiSISupportedHandles = upiSISupportedHandles
        this.fetchofferDetails = fetchofferDetails
        this.validateOfferDetails = validateOfferDetails
        this.adsInformation = adsInformation
        this.bnpl = bnpl
        this.upi = upi
        this.googleTez = googleTez
        this.googleTezOmni = googleTezOmni
        this.genericIntent = genericIntent
        this.phonePe = phonePe
        this.twid = twid
        this.netBankingDownStatus = netBankingDownStatus
        this.issuingBankStatus = issuingBankStatus
        this.quickPaySavedOption = quickPaySavedOption
        this.payuResponseStatus = payuResponseStatus
        this.transactionInfoList = transactionInfoList
        this.recommendedOptions = recommendedOptions
        this.closedLoopWallet = closedLoopWallet
        // status is the last value in the parcel layout, so it is the last value written by
        // writeToParcel and the last read by the Creator.
        this.status = status
    }

    /**
     * Serializes the fields in exactly the order the Creator reads them. The flags value is
     * forwarded to every nested writeParcelable and writeToParcel call so nested objects see the
     * same write context.
     */
    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        // Parcel.writeString records null itself and readString returns null for it, so the three
        // plain strings need no separate presence marker.
        parcel.writeString(message)
        parcel.writeString(response)
        parcel.writeString(error)
        // Each list uses this layout: an int marker (0 for null, 1 otherwise), then the size, then
        // one parcelable per element. For example, null gives just 0, an empty list gives 1, 0,
        // and a list of two cards gives 1, 2, card, card. The reader checks only whether the
        // marker is non-zero.
        if (storedCards == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(storedCards!!.size)
            for (i in storedCards!!) {
                // writeParcelable writes the element's class name before its contents, which lets
                // readParcelable pick the right creator when reading it back with a class loader.
                parcel.writeParcelable(i, flags)
            }
        }
        // Same marker, size and element layout as storedCards; the Creator reads this list right
        // after storedCards.
        if (emi == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(emi!!.size)
            for (i in emi!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        if (ccemi == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(ccemi!!.size)
            for (i in ccemi!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        if (dcemi == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(dcemi!!.size)
            for (i in dcemi!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        // The Creator reads this block into a local named cardLessEmi and passes it as the
        // cardlessemi argument.
        if (cardlessemi == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cardlessemi!!.size)
            for (i in cardlessemi!!) {
                parcel.writeParcelable(i, flags)
            }
        }

        // noCostEMI follows cardlessemi in the parcel, and the reader expects the same order;
        // swapping two EMI blocks here would silently swap their contents on read, because both
        // lists hold Emi elements.
        if (noCostEMI == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(noCostEMI!!.size)
            for (i in noCostEMI!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        // From here to mealCard there are nine PaymentDetails lists in a row with the same type.
        // Reordering any of them here without changing the reader would put one list's entries
        // into another list without any error.
        if (creditCard == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(creditCard!!.size)
            for (i in creditCard!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        if (debitCard == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(debitCard!!.size)
            for (i in debitCard!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        if (netBanks == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(netBanks!!.size)
            for (i in netBanks!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        if (cashCard == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cashCard!!.size)
            for (i in cashCard!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        // ivr and ivrdc are written one after the other, and the reader reads them in that order.
        if (ivr == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(ivr!!.size)
            for (i in ivr!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        if (ivrdc == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(ivrdc!!.size)
            for (i in ivrdc!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        if (paisaWallet == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(paisaWallet!!.size)
            for (i in paisaWallet!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        if (lazyPay == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(lazyPay!!.size)
            for (i in lazyPay!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        // mealCard closes the run of payment-option lists; the single responseStatusPg object
        // follows it.
        if (mealCard == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mealCard!!.size)
            for (i in mealCard!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        // PostDataPg is written through its own writeToParcel, with no class name and no null
        // marker. The reader must use PostDataPg.CREATOR.createFromParcel at this point, because
        // readParcelable would expect a class-name header that is never written.
        responseStatusPg.writeToParcel(parcel, flags)
        // Single nested objects use writeParcelable, which records a null value itself, so these
        // five need no presence marker, unlike the lists.
        parcel.writeParcelable(cardInformation, flags)
        parcel.writeParcelable(ifscCodeDetails, flags)
        parcel.writeParcelable(lookupDetails, flags)
        parcel.writeParcelable(taxSpecification, flags)
        parcel.writeParcelable(payuOffer, flags)
        // Written after payuOffer and before offerDetailsList. The reader mirrors this with the
        // same marker, size and elements, and the only difference is its braced loop body.
        if (transactionDetailsList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(transactionDetailsList!!.size)
            for (i in transactionDetailsList!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        if (offerDetailsList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(offerDetailsList!!.size)
            for (i in offerDetailsList!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        // Written with writeParcelable so that a null payuOfferDetails, which the constructor
        // allows, is recorded and read back as null.
        parcel.writeParcelable(payuOfferDetails, flags)
        // Two-level map layout: the marker, the outer size, then for each outer entry its key, the
        // inner size and the inner key/value pairs. For example, one outer key "A" holding inner
        // entries "x"→a and "y"→b is written as 1, 1, "A", 2, "x", a, "y", b.
        if (payuEmiAmountAccordingToInterest == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(payuEmiAmountAccordingToInterest!!.size)
            for (mEntry in payuEmiAmountAccordingToInterest!!.entries) {
                parcel.writeString(mEntry.key)
                // The inner map size is written before its entries so the reader knows how many
                // key/value pairs belong to this outer key before moving on to the next outer key.
                parcel.writeInt(mEntry.value.size)
                for (value in mEntry.value.entries) {
                    parcel.writeString(value.key)
                    // Inner values go through writeParcelable, so each one carries its class name
                    // and is read back with readParcelable.
                    parcel.writeParcelable(value.value, flags)
                }
            }
        }
        // Written after the EMI interest map and before standingInstructions; it uses the same
        // list layout as the other lists.
        if (eligibleEmiBins == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(eligibleEmiBins!!.size)
            for (i in eligibleEmiBins!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        if (standingInstructions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(standingInstructions!!.size)
            for (i in standingInstructions!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        if (siBankList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(siBankList!!.size)
            for (i in siBankList!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        // writeStringList writes its own length, with -1 for a null list, so this field needs no
        // separate marker. The reader's createStringArrayList turns -1 back into null.
        parcel.writeStringList(downIssuingBanks)
        // neftRtgs follows downIssuingBanks directly, so the reader must call
        // createStringArrayList before it reads this list's marker.
        if (neftRtgs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(neftRtgs!!.size)
            for (i in neftRtgs!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        // Three single nested objects, then two string lists, then three more nested objects. Each
        // records its own null state.
        parcel.writeParcelable(tokenisedCardDetail, flags)
        parcel.writeParcelable(sodexoCardInfo, flags)
        parcel.writeParcelable(merchantInfo, flags)
        // Both UPI string lists use writeStringList, so null and empty lists stay distinct when
        // read back: -1 versus 0.
        parcel.writeStringList(upiSISupportedApps)
        parcel.writeStringList(upiSISupportedHandles)
        parcel.writeParcelable(fetchofferDetails, flags)
        parcel.writeParcelable(validateOfferDetails, flags)
        parcel.writeParcelable(adsInformation, flags)
        // bnpl is the only list in the parcel with Bnpl elements.
        if (bnpl == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bnpl!!.size)
            for (i in bnpl!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        // Four Upi objects followed by two PaymentDetails objects, each written as a single
        // nullable parcelable in this exact order. upi, googleTez, googleTezOmni and genericIntent
        // share one type, so reordering them here alone would swap their values on read without
        // any error.
        parcel.writeParcelable(upi, flags)
        parcel.writeParcelable(googleTez, flags)
        parcel.writeParcelable(googleTezOmni, flags)
        parcel.writeParcelable(genericIntent, flags)
        parcel.writeParcelable(phonePe, flags)
        parcel.writeParcelable(twid, flags)
        // String-to-int map layout: the marker, the size, then a key string and an int for each
        // entry. For example, {"B1"→0, "B2"→1} is written as 1, 2, "B1", 0, "B2", 1, in HashMap
        // iteration order.
        if (netBankingDownStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(netBankingDownStatus!!.size)
            for (mEntry in netBankingDownStatus!!.entries) {
                parcel.writeString(mEntry.key)
                parcel.writeInt(mEntry.value)
            }
        }
        // Same map layout as netBankingDownStatus, except that each value is a CardStatus written
        // with writeParcelable instead of a plain int.
        if (issuingBankStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(issuingBankStatus!!.size)
            for (mEntry in issuingBankStatus!!.entries) {
                parcel.writeString(mEntry.key)
                parcel.writeParcelable(mEntry.value, flags)
            }
        }

        // Written after issuingBankStatus and before the single payuResponseStatus object.
        if (quickPaySavedOption == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(quickPaySavedOption!!.size)
            for (i in quickPaySavedOption!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        // A single object between two lists; writeParcelable records null itself, so there is no
        // marker here.
        parcel.writeParcelable(payuResponseStatus, flags)
        // TransactionInfo elements are written through their own writeToParcel, with no class name
        // and no per-element null marker. The reader must therefore use
        // TransactionInfo.CREATOR.createFromParcel for each element rather than readParcelable.
        if (transactionInfoList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(transactionInfoList!!.size)
            for (i in transactionInfoList!!) {
                i.writeToParcel(parcel, flags)
            }
        }
        // recommendedOptions uses the usual marker, size and writeParcelable elements.
        if (recommendedOptions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(recommendedOptions!!.size)
            for (i in recommendedOptions!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        // closedLoopWallet is the last list in the parcel.
        if (closedLoopWallet == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(closedLoopWallet!!.size)
            for (i in closedLoopWallet!!) {
                parcel.writeParcelable(i, flags)
            }
        }
        // The nullable int uses a marker followed by the value: null is written as 0, and a status
        // of 5 is written as 1, 5. A new field added after this block must also be read after the
        // status block in the Creator.
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(status!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayuResponsePg> = Creator()
    }

    /**
     * Rebuilds a PayuResponsePg by reading the fields in the same order writeToParcel wrote them.
     * List and map locals are typed with nullable elements because readParcelable and readString
     * return nullable values, and they are cast to the property types when the constructor is
     * called.
     */
    class Creator : Parcelable.Creator<PayuResponsePg> {
        // Lists and maps are read with nullable elements and handed over as the property types.
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): PayuResponsePg {
            // The strings are read first, in the order message, response, error, matching the
            // first three writes.
            val message = parcel.readString()
            val response = parcel.readString()
            val error = parcel.readString()
            // The list stays null when the marker is 0. Otherwise the size n is read and the loop
            // `while (n-- > 0)` runs exactly n times: for n = 2 it tests 2 and 1 as true and 0 as
            // false, so it reads two elements. A size of 0 produces an empty list rather than
            // null.
            var storedCards: ArrayList<StoredCard?>? = null
            if (parcel.readInt() != 0) {
                storedCards = ArrayList()
                // The size is read only after a non-zero marker, mirroring the writer, which
                // writes a size only in its non-null branch. Reading it unconditionally would
                // shift every later field.
                var n = parcel.readInt()
                // Every nested readParcelable uses PayuResponsePg's class loader to resolve the
                // class name written before each element, so every element class must be loadable
                // through that loader.
                while (n-- > 0) storedCards.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            var emi: ArrayList<Emi?>? = null
            if (parcel.readInt() != 0) {
                emi = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) emi.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            var ccemi: ArrayList<Emi?>? = null
            if (parcel.readInt() != 0) {
                ccemi = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) ccemi.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            var dcemi: ArrayList<Emi?>? = null
            if (parcel.readInt() != 0) {
                dcemi = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) dcemi.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            // This local's name differs from the property, but the value is passed positionally to
            // the cardlessemi parameter.
            var cardLessEmi: ArrayList<Emi?>? = null
            if (parcel.readInt() != 0) {
                cardLessEmi = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) cardLessEmi.add(
                    parcel.readParcelable(
                        PayuResponsePg::class.java.classLoader
                    )
                )
            }
            var noCostEMI: ArrayList<Emi?>? = null
            if (parcel.readInt() != 0) {
                noCostEMI = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) noCostEMI.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            // The reader repeats the marker, size and element loop for each of the nine
            // PaymentDetails lists, in the same order as the writer.
            var creditCard: ArrayList<PaymentDetails?>? = null
            if (parcel.readInt() != 0) {
                creditCard = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) creditCard.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            var debitCard: ArrayList<PaymentDetails?>? = null
            if (parcel.readInt() != 0) {
                debitCard = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) debitCard.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            var netBanks: ArrayList<PaymentDetails?>? = null
            if (parcel.readInt() != 0) {
                netBanks = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) netBanks.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            var cashCard: ArrayList<PaymentDetails?>? = null
            if (parcel.readInt() != 0) {
                cashCard = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) cashCard.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            var ivr: ArrayList<PaymentDetails?>? = null
            if (parcel.readInt() != 0) {
                ivr = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) ivr.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            var ivrdc: ArrayList<PaymentDetails?>? = null
            if (parcel.readInt() != 0) {
                ivrdc = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) ivrdc.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            var paisaWallet: ArrayList<PaymentDetails?>? = null
            if (parcel.readInt() != 0) {
                paisaWallet = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) paisaWallet.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            var lazyPay: ArrayList<PaymentDetails?>? = null
            if (parcel.readInt() != 0) {
                lazyPay = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) lazyPay.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            var mealCard: ArrayList<PaymentDetails?>? = null
            if (parcel.readInt() != 0) {
                mealCard = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) mealCard.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            // This mirrors the writer's direct responseStatusPg.writeToParcel call, so
            // PostDataPg's own creator reads the raw fields. The result is never null here, which
            // matches the constructor's non-null parameter.
            val responseStatusPg = PostDataPg.CREATOR.createFromParcel(parcel)
            // Single nested objects are read with readParcelable, which returns null where the
            // writer recorded a null value.
            val cardInformation =
                parcel.readParcelable<CardInformation>(PayuResponsePg::class.java.classLoader)
            val ifscCodeDetails =
                parcel.readParcelable<IFSCCodeDetails>(PayuResponsePg::class.java.classLoader)
            val lookupDetails =
                parcel.readParcelable<LookupDetails>(PayuResponsePg::class.java.classLoader)
            val taxSpecification =
                parcel.readParcelable<TaxSpecification>(PayuResponsePg::class.java.classLoader)
            val payuOffer = parcel.readParcelable<PayuOffer>(PayuResponsePg::class.java.classLoader)

            // The braced loop reads the same layout as the single-line loops above: a marker, a
            // size, then size elements.
            var transactionDetailsList: ArrayList<TransactionDetails?>? = null
            if (parcel.readInt() != 0) {
                transactionDetailsList = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) {
                    transactionDetailsList.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
                }
            }
            var offerDetailsList: ArrayList<PayuOffer?>? = null
            if (parcel.readInt() != 0) {
                offerDetailsList = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) {
                    offerDetailsList.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
                }
            }
            // This may return null, and the value is passed as is to the nullable payuOfferDetails
            // parameter, replacing its default instance.
            val payuOfferDetails =
                parcel.readParcelable<PayuOfferDetails>(PayuResponsePg::class.java.classLoader)
            // The locals use nullable key types because readString can return null. The later cast
            // changes only the static type, since generic types are erased at runtime.
            var payuEmiAmountAccordingToInterest: HashMap<String?, HashMap<String?, PayuEmiAmountAccordingToInterest?>>? =
                null
            if (parcel.readInt() != 0) {
                payuEmiAmountAccordingToInterest = HashMap()
                var n = parcel.readInt()
                while (n-- > 0) {
                    // A fresh inner map is created for each outer entry, so inner maps are never
                    // shared between outer keys.
                    val emiAmountAccordingToInterest: HashMap<String?, PayuEmiAmountAccordingToInterest?> =
                        HashMap()
                    // The outer key is read before the inner size, matching the writer's order of
                    // key, then size, then pairs.
                    val key = parcel.readString()
                    var p = parcel.readInt()
                    while (p-- > 0) {
                        val innerKey = parcel.readString()
                        val emiAmount =
                            parcel.readParcelable<PayuEmiAmountAccordingToInterest>(PayuResponsePg::class.java.classLoader)
                        // If an inner key is repeated, the later value replaces the earlier one in
                        // the HashMap; a parcel written from a HashMap never has repeated keys.
                        emiAmountAccordingToInterest[innerKey] = emiAmount
                    }
                    // The inner map is stored under its outer key only after all p pairs have been
                    // consumed, so the next readString starts at the next outer entry.
                    payuEmiAmountAccordingToInterest[key] = emiAmountAccordingToInterest
                }
            }
            var eligibleEmiBins: ArrayList<EligibleEmiBins?>? = null
            if (parcel.readInt() != 0) {
                eligibleEmiBins = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) eligibleEmiBins.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            var standingInstructions: ArrayList<PaymentDetails?>? = null
            if (parcel.readInt() != 0) {
                standingInstructions = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) standingInstructions.add(
                    parcel.readParcelable(
                        PayuResponsePg::class.java.classLoader
                    )
                )
            }
            var siBankList: ArrayList<PaymentDetails?>? = null
            if (parcel.readInt() != 0) {
                siBankList = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) siBankList.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            // Returns null when the writer recorded a null list, so no separate marker is read for
            // this field.
            val downIssuingBanks = parcel.createStringArrayList()
            var neftRtgs: ArrayList<PaymentDetails?>? = null
            if (parcel.readInt() != 0) {
                neftRtgs = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) neftRtgs.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            val tokenisedCardDetail =
                parcel.readParcelable<TokenisedCardDetail>(PayuResponsePg::class.java.classLoader)
            val sodexoCardInfo =
                parcel.readParcelable<SodexoCardInfo>(PayuResponsePg::class.java.classLoader)
            val merchantInfo =
                parcel.readParcelable<MerchantInfo>(PayuResponsePg::class.java.classLoader)
            // Read as two consecutive string lists, matching the two writeStringList calls.
            val upiSISupportedApps = parcel.createStringArrayList()
            val upiSISupportedHandles = parcel.createStringArrayList()
            val fetchofferDetails =
                parcel.readParcelable<FetchofferDetails>(PayuResponsePg::class.java.classLoader)
            val validateOfferDetails =
                parcel.readParcelable<ValidateOfferDetails>(PayuResponsePg::class.java.classLoader)
            val adsInformation =
                parcel.readParcelable<AdsInformationResponse>(PayuResponsePg::class.java.classLoader)
            var bnpl: ArrayList<Bnpl?>? = null
            if (parcel.readInt() != 0) {
                bnpl = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) bnpl.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            // The explicit Upi? types let readParcelable infer its type parameter; there are four
            // Upi reads in the writer's order, followed by phonePe and twid.
            val upi: Upi? = parcel.readParcelable(PayuResponsePg::class.java.classLoader)
            val googleTez: Upi? = parcel.readParcelable(PayuResponsePg::class.java.classLoader)
            val googleTezOmni: Upi? = parcel.readParcelable(PayuResponsePg::class.java.classLoader)
            val genericIntent: Upi? = parcel.readParcelable(PayuResponsePg::class.java.classLoader)
            val phonePe =
                parcel.readParcelable<PaymentDetails>(PayuResponsePg::class.java.classLoader)
            val twid: PaymentDetails? =
                parcel.readParcelable(PayuResponsePg::class.java.classLoader)
            // String-to-int map read: a key, then its int, repeated n times after the marker and
            // size.
            var netBankingDownStatus: HashMap<String?, Int>? = null
            if (parcel.readInt() != 0) {
                netBankingDownStatus = HashMap()
                var n = parcel.readInt()
                while (n-- > 0) {
                    val key = parcel.readString()
                    val downStatus = parcel.readInt()
                    netBankingDownStatus[key] = downStatus
                }
            }
            // Each entry is a key string followed by a CardStatus read with readParcelable,
            // matching writeParcelable on the writer side.
            var issuingBankStatus: HashMap<String?, CardStatus?>? = null
            if (parcel.readInt() != 0) {
                issuingBankStatus = HashMap()
                var n = parcel.readInt()
                while (n-- > 0) {
                    val key = parcel.readString()
                    val cardStatus = parcel.readParcelable<CardStatus>(PayuResponsePg::class.java.classLoader)
                    issuingBankStatus[key] = cardStatus
                }
            }
            var quickPaySavedOption: ArrayList<QuickPaySavedOption?>? = null
            if (parcel.readInt() != 0) {
                quickPaySavedOption = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) quickPaySavedOption.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            // A single nested object read between the quickPaySavedOption and transactionInfoList
            // lists.
            val payuResponseStatus =
                parcel.readParcelable<PayUStatusResponse>(PayuResponsePg::class.java.classLoader)
            // The elements are read through TransactionInfo's creator to match the writer's direct
            // writeToParcel calls. This list is declared with non-null elements and is passed to
            // the constructor without a cast.
            var transactionInfoList: ArrayList<TransactionInfo>? = null
            if (parcel.readInt() != 0) {
                transactionInfoList = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) transactionInfoList.add(TransactionInfo.CREATOR.createFromParcel(parcel))
            }

            var recommendedOptions: ArrayList<RecommendedOptions?>? = null
            if (parcel.readInt() != 0) {
                recommendedOptions = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) recommendedOptions.add(
                    parcel.readParcelable(
                        PayuResponsePg::class.java.classLoader
                    )
                )
            }
            // The last list in the layout; only the status block follows it.
            var closedLoopWallet: ArrayList<PaymentDetails?>? = null
            if (parcel.readInt() != 0) {
                closedLoopWallet = ArrayList()
                var n = parcel.readInt()
                while (n-- > 0) closedLoopWallet.add(parcel.readParcelable(PayuResponsePg::class.java.classLoader))
            }
            // status stays null when the marker is 0; otherwise the following int becomes the
            // value.
            var status: Int? = null
            if (parcel.readInt() != 0) {
                status = parcel.readInt()
            }

            // The arguments follow the constructor's parameter order exactly. The `as` casts on
            // generic collections are unchecked because of erasure, and the @Suppress above the
            // method covers them; they convert only the static types of the already-built lists
            // and maps.
            return PayuResponsePg(
                message,
                response,
                error,
                storedCards as ArrayList<StoredCard>?,
                emi as ArrayList<Emi>?,
                ccemi as ArrayList<Emi>?,
                dcemi as ArrayList<Emi>?,
                cardLessEmi as ArrayList<Emi>?,
                noCostEMI as ArrayList<Emi>?,
                creditCard as ArrayList<PaymentDetails>?,
                debitCard as ArrayList<PaymentDetails>?,
                netBanks as ArrayList<PaymentDetails>?,
                cashCard as ArrayList<PaymentDetails>?,
                ivr as ArrayList<PaymentDetails>?,
                ivrdc as ArrayList<PaymentDetails>?,
                paisaWallet as ArrayList<PaymentDetails>?,
                lazyPay as ArrayList<PaymentDetails>?,
                mealCard as ArrayList<PaymentDetails>?,
                responseStatusPg,
                cardInformation,
                ifscCodeDetails,
                lookupDetails,
                taxSpecification,
                payuOffer,
                transactionDetailsList as ArrayList<TransactionDetails>?,
                offerDetailsList as ArrayList<PayuOffer>?,
                payuOfferDetails,
                payuEmiAmountAccordingToInterest as HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>?,
                eligibleEmiBins as ArrayList<EligibleEmiBins>?,
                standingInstructions as ArrayList<PaymentDetails>?,
                siBankList as ArrayList<PaymentDetails>?,
                downIssuingBanks,
                neftRtgs as ArrayList<PaymentDetails>?,
                tokenisedCardDetail,
                sodexoCardInfo,
                merchantInfo,
                upiSISupportedApps,
                upiSISupportedHandles,
                fetchofferDetails,
                validateOfferDetails,
                adsInformation,
                bnpl as ArrayList<Bnpl>?,
                upi,
                googleTez,
                googleTezOmni,
                genericIntent,
                phonePe,
                twid,
                netBankingDownStatus as HashMap<String, Int>?,
                issuingBankStatus as HashMap<String, CardStatus>?,
                quickPaySavedOption as ArrayList<QuickPaySavedOption>?,
                payuResponseStatus,
                transactionInfoList,
                recommendedOptions as ArrayList<RecommendedOptions>?,
                closedLoopWallet as ArrayList<PaymentDetails>?,
                status
            )
        }

        /**
         * Creates an array of the requested size filled with nulls, which the Parcel APIs use when
         * reading typed arrays of PayuResponsePg.
         */
        override fun newArray(size: Int): Array<PayuResponsePg?> {
            return arrayOfNulls(size)
        }
    }
}
