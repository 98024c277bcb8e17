/*
 * Builds PayUValidateGenerateRequestModel objects that carry the URL, the command and the HTTP
 * headers for a request. The builders are independent and keep no state, so they can be called in
 * any order. The form-post builder and the v2 builders pick their host from the environment
 * string, while the IFSC builder always uses the same host. For an unknown command, every builder
 * except generateUrlAndHeader leaves url null and sets errorString to "API not found". It still
 * fills in the command, and the v2 builders also still attach headers.
 */
package com.payu.india.PayURequestGenerator.PayUUrlManager

import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Model.PayUValidateGenerateRequestModel
import java.util.Objects

class PayUUrlAndHeaderManager{

    /**
     * The command is not checked here. Every command gets the same form-post endpoint and
     * form-urlencoded header, so the server can only tell requests apart by the command stored on
     * the model.
     */
    fun generateUrlAndHeader(command: String, environment: String): PayUValidateGenerateRequestModel {
        val requestModel = PayUValidateGenerateRequestModel()
        // Only an exact, case-sensitive "Test" picks the test host. Any other value, such as
        // "test", "Production" or an empty string, falls through to the live host.
        val url = if (Objects.equals(environment, "Test")) {
            "https://test.payu.in/merchant/postservice?form=2"
        } else {
            "https://info.payu.in/merchant/postservice.php?form=2"
        }
        requestModel.url = url
        requestModel.command = command
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/x-www-form-urlencoded; charset=utf-8"
        requestModel.headers = headers
        return requestModel
    }

    /**
     * This builder takes no environment, so the IFSC lookup always goes to the same host. It never
     * sets headers, so the model keeps whatever headers it has by default.
     */
    fun generateCommandBasedUrls(command: String, param: PayUModelPaymentParam): PayUValidateGenerateRequestModel {
        val payUValidateGenerateRequestModel = PayUValidateGenerateRequestModel()
        var url: String? = null
        if (Objects.equals(command, "checkoutx_IFSC")) {
            // The IFSC value is appended to the query string exactly as it is given.
            url = "https://api.payu.in/checkoutx/verifyIFSC?ifscCode=" + param.IFSC
        } else {
            // For an unknown command, url stays null and this error string is the only sign that
            // no endpoint was found.
            payUValidateGenerateRequestModel.errorString = "API not found"
        }
        payUValidateGenerateRequestModel.url = url
        payUValidateGenerateRequestModel.command = command
        return payUValidateGenerateRequestModel
    }
    fun generateV2UrlAndHeader(command: String, environment: String): PayUValidateGenerateRequestModel {
        val generateRequestModel = PayUValidateGenerateRequestModel()
        // The base URL ends in a slash, so each relative path below starts without one. For
        // example, "send_sign_in_otp" with "Test" gives the test base followed by "otp/send".
        val v2url = generateV2url(environment)
        var url: String? = null
        when (command) {
            "update_payu_id" -> {
                url = v2url + "ads/update_payuId"
            }
            "send_sign_in_otp" -> {
                url = v2url + "otp/send"
            }
            "validate_fetch_assets" -> {
                url = v2url + "ads/FetchAssets"
            }
            "validate_offer_details" -> {
                url = v2url + "offers/transactions/validate"
            }
            "update_device_id" -> {
                url = v2url + "fems/v1/device-details"
            }
            "verify_sign_in_otp" -> {
                url = v2url + "otp/verify"
            }
            "get_all_offer_details" -> {
                url = v2url + "offers/transactions"
            }
            "fetch_quick_pay_option" -> {
                url = v2url + "recommendation/v1/fetch"
            }
            "post_ads_impression" -> {
                url = v2url + "sdk/ads/impression"
            }
            else -> {
                // An unknown command still reaches the header step below and gets the default JSON
                // header, even though no URL was set.
                generateRequestModel.errorString = "API not found"
            }
        }
        generateRequestModel.url = url
        generateRequestModel.command = command
        // The header choice is made separately from the URL choice. The two OTP commands get the
        // clientType header, the two offer commands get plain JSON, quick pay adds a source
        // header, and every other command, including unknown ones, gets JSON with "charset=utf8".
        val headers = when (command) {
            "verify_sign_in_otp", "send_sign_in_otp" -> getHeadersForGlobalVault()
            "validate_offer_details", "get_all_offer_details" -> {
                HashMap<String, String>().also { it["Content-Type"] = "application/json" }
            }
            "fetch_quick_pay_option" -> {
                HashMap<String, String>().also {
                    it["Content-Type"] = "application/json"
                    it["source"] = "internal"
                }
            }
            else -> HashMap<String, String>().also { it["Content-Type"] = "application/json; charset=utf8" }
        }
        generateRequestModel.headers = headers
        return generateRequestModel
    }

    /**
     * This builder knows only "resend_sign_in_otp", because that command's headers need the uuid
     * from param.
     */
    fun generateV2UrlAndHeaderWithParameters(command: String, environment: String, param: PayUModelPaymentParam): PayUValidateGenerateRequestModel {
        val generateRequestModel = PayUValidateGenerateRequestModel()
        val v2url = generateV2url(environment)
        var url: String? = null
        if (Objects.equals(command, "resend_sign_in_otp")) {
            url = v2url + "otp/resend"
        } else {
            generateRequestModel.errorString = "API not found"
        }
        generateRequestModel.url = url
        generateRequestModel.command = command
        generateRequestModel.headers = when (command) {
            "resend_sign_in_otp" -> getHeadersForGlobalVaultResendOtp(param)
            else -> HashMap<String, String>().also {
                it["Content-Type"] = "application/json; charset=utf8"
            }
        }
        return generateRequestModel
    }

    private fun getHeadersForGlobalVault() = HashMap<String, String>().also {
        it["Content-Type"] = "application/json; charset=utf8"
        it["clientType"] = "payu"
    }

    /**
     * Each call to getHeadersForGlobalVault creates a new map, so adding uuid here never changes
     * the headers used for the other OTP commands.
     */
    private fun getHeadersForGlobalVaultResendOtp(param: PayUModelPaymentParam) = getHeadersForGlobalVault()
        .also {
            it["uuid"] = param.uuid.toString()
        }

    /**
     * This uses the same exact "Test" match as generateUrlAndHeader. The trailing slash on both
     * bases is what the callers' relative paths rely on.
     */
    private fun generateV2url(environment: String): String {
        return if (Objects.equals(environment, "Test")) {
            "https://pp93test.payu.in/"
        } else {
            "https://api.payu.in/"
        }
    }
}
