/*
 * Turns PayU results into the forms the SDK's callers use: it moves the fields of a PayuResponsePg
 * onto a new PayuResponse, pulls a JSON object out of a raw response string, and maps an error
 * message to a number. The three methods keep no state between calls and can be used in any order.
 * Null input is tolerated throughout: it yields a PayuResponse with every assigned field null, an
 * empty JSON object, or the default error code.
 */
package com.payu.india.AndroidUtils

import com.payu.india.Model.PayuResponse
import com.payu.india.Model.PayuResponsePg
import org.json.JSONObject

/**
 * This class has methods used for handling the transaction response from PayU
 */
internal class AndroidUtils {
    /**
     * Method to get PayuResponse  from PayuResponse pg
     *
     * @param payuResponsePg response from PayU
     */
    fun getPayuResponse(payuResponsePg: PayuResponsePg?): PayuResponse {
        // A new object is built and returned even for null input; the safe calls below then store
        // null in each field rather than throwing.
        val payuResponse = PayuResponse()
        payuResponse.storedCards = payuResponsePg?.storedCards
        payuResponse.emi = payuResponsePg?.emi
        payuResponse.ccemi = payuResponsePg?.ccemi
        payuResponse.dcemi = payuResponsePg?.dcemi
        payuResponse.cardlessemi = payuResponsePg?.cardlessemi
        payuResponse.neftRtgs = payuResponsePg?.neftRtgs
        payuResponse.noCostEMI = payuResponsePg?.noCostEMI
        payuResponse.creditCard = payuResponsePg?.creditCard
        payuResponse.debitCard = payuResponsePg?.debitCard
        payuResponse.netBanks = payuResponsePg?.netBanks
        payuResponse.cashCard = payuResponsePg?.cashCard
        payuResponse.ivr = payuResponsePg?.ivr
        payuResponse.ivrdc = payuResponsePg?.ivrdc
        payuResponse.paisaWallet = payuResponsePg?.paisaWallet
        payuResponse.lazyPay = payuResponsePg?.lazyPay
        payuResponse.mealCard = payuResponsePg?.mealCard
        payuResponse.cardInformation = payuResponsePg?.cardInformation
        payuResponse.ifscCodeDetails = payuResponsePg?.ifscCodeDetails
        payuResponse.lookupDetails = payuResponsePg?.lookupDetails
        payuResponse.taxSpecification = payuResponsePg?.taxSpecification
        payuResponse.payuOffer = payuResponsePg?.payuOffer
        payuResponse.transactionDetailsList = payuResponsePg?.transactionDetailsList
        payuResponse.offerDetailsList = payuResponsePg?.offerDetailsList
        payuResponse.payuOfferDetails = payuResponsePg?.payuOfferDetails
        payuResponse.payuEmiAmountAccordingToInterest =
            payuResponsePg?.payuEmiAmountAccordingToInterest
        payuResponse.eligibleEmiBins = payuResponsePg?.eligibleEmiBins
        payuResponse.standingInstructions = payuResponsePg?.standingInstructions
        payuResponse.siBankList = payuResponsePg?.siBankList
        payuResponse.downIssuingBanks = payuResponsePg?.downIssuingBanks
        payuResponse.tokenisedCardDetail = payuResponsePg?.tokenisedCardDetail
        payuResponse.sodexoCardInfo = payuResponsePg?.sodexoCardInfo
        payuResponse.merchantInfo = payuResponsePg?.merchantInfo
        payuResponse.upiSISupportedApps = payuResponsePg?.upiSISupportedApps
        payuResponse.upiSISupportedHandles = payuResponsePg?.upiSISupportedHandles
        payuResponse.fetchofferDetails = payuResponsePg?.fetchofferDetails
        payuResponse.validateOfferDetails = payuResponsePg?.validateOfferDetails
        payuResponse.adsInformation = payuResponsePg?.adsInformation
        payuResponse.bnpl = payuResponsePg?.bnpl
        payuResponse.upi = payuResponsePg?.upi
        payuResponse.googleTez = payuResponsePg?.googleTez
        payuResponse.googleTezOmni = payuResponsePg?.googleTezOmni
        payuResponse.genericIntent = payuResponsePg?.genericIntent
        payuResponse.phonePe = payuResponsePg?.phonePe
        payuResponse.twid = payuResponsePg?.twid
        payuResponse.netBankingDownStatus = payuResponsePg?.netBankingDownStatus
        payuResponse.issuingBankStatus = payuResponsePg?.issuingBankStatus
        // This is the one renamed pair: the source's quickPaySavedOption is stored as savedOption.
        payuResponse.savedOption = payuResponsePg?.quickPaySavedOption
        payuResponse.recommendedOptions = payuResponsePg?.recommendedOptions
        payuResponse.payuResponseStatus = payuResponsePg?.payuResponseStatus
        payuResponse.transactionInfoList = payuResponsePg?.transactionInfoList
        payuResponse.closedLoopWallet = payuResponsePg?.closedLoopWallet
        return payuResponse
    }

    /**
     * Method to get JSON from response string.
     *
     * If the string contains "response =", the part after it is parsed;
     * a null or empty string, or a "null" part, gives an empty JSON object.
     */
    fun getJsonObject(respoString: String?): JSONObject {
        // Null or empty input skips the block below and returns this empty object.
        var jsonObject = JSONObject("{}")
        if (respoString != null && !respoString.isEmpty()) {
            // Example: 'status response ={"a":1}' splits into two parts, and the second, {"a":1},
            // is parsed; with more than one marker, only the text between the first two is used.
            val responseParts = respoString.split("response =")
            if (responseParts.size > 1) {
                // The comparison is exact, so only the text "null" directly after the marker gives
                // the empty object.
                if (responseParts[1] == "null") {
                    jsonObject = JSONObject("{}")
                } else {
                    // JSONObject throws JSONException when the text is not a JSON object; nothing
                    // here catches it, so it reaches the caller.
                    jsonObject = JSONObject(responseParts[1])
                }
            } else {
                // Without the marker, the whole string must itself be a JSON object.
                jsonObject = JSONObject(respoString)
            }
        }
        return jsonObject
    }

    /**
     * Returns 5019 only when the message is exactly "Invalid Hash.", with that case and final
     * period; any other text, or null, gives 5005.
     */
    fun getErrorCode(errorString: String?): Int {
        var errorCode = 5005
        if (errorString == "Invalid Hash.") {
            errorCode = 5019
        }
        return errorCode
    }
}
