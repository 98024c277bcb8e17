/*
 * Builds the parts of an HMAC-style request header. getV2APIHeaderParams reads the current GMT
 * time once, joins it with the post data into a pipe-delimited signing string, and returns both
 * with any validation errors. The signature is not computed here; the caller passes it to
 * getAuthorizationTokenWithSignature along with the key.
 */
package com.payu.india.Payu

import com.payu.india.DateTime
import com.payu.india.Model.PayURequestHeaderParams

class PayUV2Utils {

    fun getCurrentTimeMiliSecond() = DateTime().getCurrentTimeInMilliSeconds()

    private fun getGMTFormattedDateString(): String {
        val dateFormat = "EEE, dd MMM yyyy HH:mm:ss 'GMT'"
        return DateTime().getFormattedDate(dateFormat)
    }

    /**
     * The trailing pipe is part of the string, so "a=1" and date "D" give "a=1|D|".
     */
    fun getSigningStringWithDate(postData: String, date: String): String = "$postData|$date|"

    fun getAuthorizationTokenWithSignature(
        signature: String,
        key: String,
    ): String = "hmac username=\"$key\", algorithm=\"sha512\", headers=\"date\", signature=\"$signature\""

    fun getV2APIHeaderParams(
        postData: String
    ): PayURequestHeaderParams {
        val payURequestHeaderParams = PayURequestHeaderParams()
        var error = ""
        // One date value feeds both the returned date and the signing string, so the two always
        // agree.
        val date = getGMTFormattedDateString()
        val signingString = getSigningStringWithDate(postData, date)

        // The text from both PayuUtils checks is appended to error, and date and signing string
        // are still set below even when error is non-empty.
        error = error + (PayuUtils().isNullOrEmpty(date, "Date") + PayuUtils().isNullOrEmpty(signingString, "Signing String"))
        payURequestHeaderParams.date = date
        payURequestHeaderParams.signingString = signingString
        payURequestHeaderParams.error = error

        return payURequestHeaderParams
    }
}
