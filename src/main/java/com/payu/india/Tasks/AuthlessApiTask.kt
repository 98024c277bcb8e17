/*
 * Sends the global vault OTP calls (send, resend and verify) and turns each JSON reply into a
 * PayuResponse for the listener. Each method first writes the environment string from the shared
 * config onto the request data. It then passes that data to a PayUWebService call. Its callback
 * parses the raw reply, maps it to a PostData with a code, result and status, and calls
 * onQuickPayResponse. Resend expects the uuid that a successful send returned as its result.
 */
package com.payu.india.Tasks

import com.payu.india.AndroidUtils.AndroidUtils
import com.payu.india.Interfaces.GlobalVaultListener
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponse
import com.payu.india.Model.PostData
import com.payu.india.Model.QuickPay.GlobalVaultOTPRequest
import com.payu.india.Model.QuickPay.GlobalVaultVerifyOTPRequest
import com.payu.india.Payu.PayuUtils
import com.payu.india.PayuWebService.PayUWebService

class AuthlessApiTask(private val payuConfig: PayuConfig) {

    fun globalVaultSendOTP(
        globalVaultOTPRequest: GlobalVaultOTPRequest?,
        globalVaultListener: GlobalVaultListener?
    ) {
        // If the request or its data is null, no call is made and the listener is never invoked.
        globalVaultOTPRequest?.data?.environment = PayuUtils().getEnvironmentString(payuConfig.environment)

        globalVaultOTPRequest?.data?.let {
            PayUWebService.getGlobalVaultSendOtpRequest(it) {postDataPg, message, response ->
                val payuResponse = PayuResponse()
                payuResponse.rawResponse = AndroidUtils().getJsonObject(response)
                val postData = PostData()
                // Success is judged only by an "httpStatusCode" of 200 inside the JSON body, not
                // by the transport; a body without that field reads as 0 and takes the error
                // branch.
                if(payuResponse.rawResponse.optInt("httpStatusCode") == 200){
                    postData.code = 0
                    // On success the code is 0 and the result is the "uuid" value, the same value
                    // that globalVaultResendOTP reads back from its map.
                    postData.result = payuResponse.rawResponse.get("uuid").toString()
                    postData.status = "SUCCESS"
                } else{
                    // On failure the server's own "responseCode" and "responseMessage" are passed
                    // through with status "ERROR"; a reply without them (a refused request or a
                    // failed call) gives the generic error code and the call's message.
                    postData.code = payuResponse.rawResponse.optInt("responseCode", AndroidUtils().getErrorCode(message))
                    postData.result = payuResponse.rawResponse.optString("responseMessage", message)
                    postData.status = "ERROR"
                }
                payuResponse.responseStatus = postData
                // The listener is optional; when it is null the response is still built and then
                // dropped.
                if(globalVaultListener != null){
                    globalVaultListener.onQuickPayResponse(payuResponse)
                }
            }

        }
    }

    fun globalVaultResendOTP(
        globalVaultOTPRequest: GlobalVaultOTPRequest?,
        map: HashMap<String, String>,
        globalVaultListener: GlobalVaultListener?
    ) {
        globalVaultOTPRequest?.data?.environment = PayuUtils().getEnvironmentString(payuConfig.environment)
        // The uuid is taken from the map's "uuid" key, for example the result of an earlier send;
        // a missing key sets it to null.
        globalVaultOTPRequest?.data?.uuid = map["uuid"]
        globalVaultOTPRequest?.data?.let {
            PayUWebService.getGlobalVaultReSendOtpRequest(it) {postDataPg, message, response ->
                val payuResponse = PayuResponse()
                val postData = PostData()
                payuResponse.rawResponse = AndroidUtils().getJsonObject(response)
                if(payuResponse.rawResponse.optInt("httpStatusCode") == 200){
                    postData.code = 0
                    postData.result = payuResponse.rawResponse.get("uuid").toString()
                    postData.status = "SUCCESS"
                } else{
                    postData.code = payuResponse.rawResponse.optInt("responseCode", AndroidUtils().getErrorCode(message))
                    postData.result = payuResponse.rawResponse.optString("responseMessage", message)
                    postData.status = "ERROR"
                }
                payuResponse.responseStatus = postData
                if(globalVaultListener != null){
                    globalVaultListener.onQuickPayResponse(payuResponse)
                }
            }

        }
    }

    fun globalVaultVerifyOTP(
        globalVaultVerifyOTPRequest: GlobalVaultVerifyOTPRequest?,
        globalVaultListener: GlobalVaultListener?
    ) {
        // The environment is stamped on the data here, as in the other two calls, before the data
        // is sent.
        globalVaultVerifyOTPRequest?.data?.environment = PayuUtils().getEnvironmentString(payuConfig.environment)
        globalVaultVerifyOTPRequest?.data?.let {
            PayUWebService.getGlobalVaultVerifyOtpRequest(it) { postDataPg, message, response ->
                val payuResponse = PayuResponse()
                val postData = PostData()
                payuResponse.rawResponse = AndroidUtils().getJsonObject(response)
                if(payuResponse.rawResponse.optInt("httpStatusCode") == 200){
                    postData.code = 0
                    // Verification returns the "token" field as the result, not "uuid".
                    postData.result = payuResponse.rawResponse.get("token").toString()
                    postData.status = "SUCCESS"
                } else{
                    postData.code = payuResponse.rawResponse.optInt("responseCode", AndroidUtils().getErrorCode(message))
                    postData.result = payuResponse.rawResponse.optString("responseMessage", message)
                    postData.status = "ERROR"
                }
                payuResponse.responseStatus = postData
                if(globalVaultListener != null){
                    globalVaultListener.onQuickPayResponse(payuResponse)
                }
            }
        }
    }

}
