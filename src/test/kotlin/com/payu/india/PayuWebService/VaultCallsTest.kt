package com.payu.india.PayuWebService

import android.os.Looper
import com.payu.gateway.GatewayStandIn
import com.payu.gateway.otpFor
import com.payu.gateway.otpUuid
import com.payu.india.Interfaces.GlobalVaultListener
import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponse
import com.payu.india.Model.QuickPay.GlobalVaultOTPRequest
import com.payu.india.Model.QuickPay.GlobalVaultVerifyOTPRequest
import com.payu.india.Payu.PayuConstants
import com.payu.india.Tasks.AuthlessApiTask
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** OTP sign-in (also through AuthlessApiTask), quick-pay options and the device id update. */
@RunWith(RobolectricTestRunner::class)
class VaultCallsTest : GatewayCallTest() {

    /**
     * The sign-in token and the quick-pay message both echo this number back.
     */
    private val phone = "9876543210"

    /**
     * uuid and otp are not set here; each test sets them for the step it runs.
     */
    private fun param() = PayUModelPaymentParam(
        key = "K1", environment = "Test", phoneNumber = phone, amount = "250", userToken = "u7",
        email = "a@b.in", requestId = "r1", requestType = "quick", payuId = "4001", gaID = "ga-1"
    )

    /** The app's side of the hash step: SHA-512 of the text it is handed and its own salt. */
    private val sign: (HashMap<String, String>, (HashMap<String, String>) -> Unit) -> Unit = { asked, answer ->
        val hash = MessageDigest.getInstance("SHA-512").digest((asked["hashString"] + "app-salt").toByteArray())
        answer(hashMapOf(asked["hashName"]!! to hash.joinToString("") { "%02x".format(it) }))
    }

    /**
     * Waits up to 10 seconds for done. It idles the main looper so posted callbacks run, and
     * sleeps 5 ms between checks so background work can progress. It fails with "nothing came" if
     * done is still false.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("nothing came", done())
    }

    @Test
    fun sendResendAndVerifyParseTheUuidAndTheToken() {
        // The uuid is numeric, so the resend step is expected to hand out uuid + 1.
        val uuid = otpUuid(phone)
        val sent = await { cb -> PayUWebService.getGlobalVaultSendOtpRequest(param(), cb) }
        assertTrue(sent.onMain)
        assertEquals("SUCCESS", sent.result!!.status)
        assertEquals("$uuid", sent.result!!.result)

        // Resend takes the uuid from the send step and replies with the next one.
        val resent = await { cb -> PayUWebService.getGlobalVaultReSendOtpRequest(param().apply { this.uuid = "$uuid" }, cb) }
        assertTrue(resent.onMain)
        assertEquals("${uuid + 1}", resent.result!!.result)

        // Verify must use the newest uuid and the OTP that belongs to it. The token it returns
        // joins the phone and that uuid.
        val verify = param().apply { this.uuid = "${uuid + 1}"; otp = otpFor("${uuid + 1}") }
        val verified = await { cb -> PayUWebService.getGlobalVaultVerifyOtpRequest(verify, cb) }
        assertTrue(verified.onMain)
        assertEquals("tok-$phone-${uuid + 1}", verified.result!!.result)
    }

    @Test
    fun authlessTaskSignsInWithTheOtpAndPassesOnServerErrors() {
        val got = mutableListOf<String>()
        // Each response is recorded as "status code result", so the test compares plain strings.
        val listener = object : GlobalVaultListener {
            override fun onQuickPayResponse(payuResponse: PayuResponse) {
                payuResponse.responseStatus!!.run { got.add("$status $code $result") }
            }
        }
        // The task is built from a staging config alone; each request object carries the param.
        val task = AuthlessApiTask(PayuConfig(environment = PayuConstants.STAGING_ENV))
        task.globalVaultSendOTP(GlobalVaultOTPRequest(param()), listener)
        idleUntil { got.size == 1 }
        // The uuid is the last word of the recorded text, which is its result field. Resend
        // receives it in a map under "uuid".
        val uuid = got[0].substringAfterLast(' ')
        task.globalVaultResendOTP(GlobalVaultOTPRequest(param()), hashMapOf("uuid" to uuid), listener)
        idleUntil { got.size == 2 }
        val newUuid = got[1].substringAfterLast(' ')
        task.globalVaultVerifyOTP(GlobalVaultVerifyOTPRequest(param().apply { this.uuid = newUuid; otp = otpFor(newUuid) }), listener)
        idleUntil { got.size == 3 }
        task.globalVaultVerifyOTP(GlobalVaultVerifyOTPRequest(param().apply { this.uuid = newUuid; otp = "x" }), listener)
        idleUntil { got.size == 4 }
        // A refused request has no reply body: the listener still hears of it
        task.globalVaultSendOTP(GlobalVaultOTPRequest(param().apply { phoneNumber = "12" }), listener)
        // No idling follows the last call, so its entry must already be present when
        // globalVaultSendOTP returns. That entry has code 5005 and the generator's phone-number
        // message.
        assertEquals(
            listOf("SUCCESS 0 ${otpUuid(phone)}", "SUCCESS 0 ${otpUuid(phone) + 1}", "SUCCESS 0 tok-$phone-$newUuid", "ERROR 1004 Invalid OTP",
                "ERROR 5005 Invalid phone number,"),
            got
        )
    }

    @Test
    fun quickPayParsesSavedAndRecommendedOptions() {
        // This is the only call here that needs sign, and its reply message names the phone.
        val reply = await { cb -> PayUWebService.getFetchQuickPayRequest(param(), cb, sign) }
        assertTrue(reply.onMain)
        assertEquals("Options for $phone", reply.message)
        val saved = reply.result!!.quickPaySavedOption!!
        // The UPI entry has no user credential, hence the trailing space in its expected text.
        assertEquals(listOf("cc XXXX3210 u7", "upi $phone@upi "), saved.map { "${it.paymentType} ${it.pgDetails} ${it.userCredential}" })
        val tile = reply.result!!.recommendedOptions!!.single()
        // The recommended tile is eligible for the param's full amount of 250.
        assertEquals(listOf("NB", "250"), listOf(tile.paymode, tile.eligibleAmount))
    }

    @Test
    fun deviceIdUpdateSendsThePayuIdAndTheGaid() {
        val before = GatewayStandIn.requests.size
        PayUWebService.updateDeviceIdRequest(param())
        idleUntil { GatewayStandIn.requests.size > before }
        // The body is JSON, with payuId sent as mihpayid, a fixed sdk channel and the gaID under
        // deviceInfo.
        assertEquals("""{"mihpayid":"4001","channel":"sdk","deviceInfo":{"gaid":"ga-1"}}""", GatewayStandIn.requests.last().body)
    }

    @Test
    fun standInRefusalsReachTheCallbackWithTheirMessage() {
        val calls: List<Triple<String, Int, (((Any?, String?, String?) -> Unit) -> Unit)>> = listOf(
            Triple("Invalid mobile number 5123456789", 1001, { cb -> PayUWebService.getGlobalVaultSendOtpRequest(param().apply { phoneNumber = "5123456789" }, cb) }),
            Triple("Unknown uuid", 1002, { cb -> PayUWebService.getGlobalVaultReSendOtpRequest(param().apply { uuid = "u-1" }, cb) }),
            Triple("Invalid OTP", 1004, { cb -> PayUWebService.getGlobalVaultVerifyOtpRequest(param().apply { uuid = "1"; otp = "2" }, cb) }),
            Triple("Unknown request type", 1010, { cb -> PayUWebService.getFetchQuickPayRequest(param().apply { requestType = null }, cb, sign) }),
        )
        for ((msg, code, call) in calls) {
            // The third argument is the raw body expected with the refusal: status 0, HTTP status
            // 400, and the entry's code and message.
            assertRefused(await(call), msg, """{"status":0,"httpStatusCode":400,"responseCode":$code,"responseMessage":"$msg"}""")
        }
    }

    @Test
    fun refusedParamsCallBackAtOnceWithTheGeneratorsError() {
        // These are generator refusals: phone "12", resend without a uuid, verify with a uuid but
        // no OTP, and quick pay without an amount.
        val got = generatorErrors { keep ->
            PayUWebService.getGlobalVaultSendOtpRequest(param().apply { phoneNumber = "12" }, keep)
            PayUWebService.getGlobalVaultReSendOtpRequest(param(), keep)
            PayUWebService.getGlobalVaultVerifyOtpRequest(param().apply { uuid = "1" }, keep)
            PayUWebService.getFetchQuickPayRequest(param().apply { amount = null }, keep, sign)
        }
        assertEquals(listOf("Invalid phone number,", "UUID is missing,", "Otp is missing,", "amount is missing,"), got)
    }
}
