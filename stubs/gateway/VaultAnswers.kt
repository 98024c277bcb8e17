// Part of the gateway stand-in (see GatewayStandIn.kt): answers for sign-in OTP send/resend/verify, quick pay, update_device_id.
package com.payu.gateway


/** A sign-in error in the vault's own shape, sent as HTTP 400. */
private fun vaultError(code: Int, message: String) =
    GatewayAnswer(400, """{"status":0,"httpStatusCode":400,"responseCode":$code,"responseMessage":"$message"}""")

/** The uuid of an OTP sent to a number: its last six digits plus 1000000; resend moves it on by one. */
internal fun otpUuid(mobileNumber: String) = mobileNumber.takeLast(6).toLong() + 1_000_000

/** The OTP that goes with a uuid: its last four digits. */
internal fun otpFor(uuid: String) = uuid.takeLast(4)

internal val vaultAnswers: Map<String, (GatewayRequest) -> GatewayAnswer> = mapOf(
    "send" to { r ->
        val number = r.field("mobileNumber")
        if ((number.firstOrNull() ?: '0') !in '6'..'9') vaultError(1001, "Invalid mobile number $number")
        else ok("""{"httpStatusCode":200,"uuid":${otpUuid(number)}}""")
    },
    "resend" to { r ->
        val uuid = r.headers.entries.firstOrNull { it.key.equals("uuid", true) }?.value?.toLongOrNull()
        if (uuid == null) vaultError(1002, "Unknown uuid")
        else ok("""{"httpStatusCode":200,"uuid":${uuid + 1}}""")
    },
    "verify" to { r ->
        val uuid = r.field("uuid")
        if (r.field("otp") != otpFor(uuid)) vaultError(1004, "Invalid OTP")
        else ok("""{"httpStatusCode":200,"token":"tok-${r.field("mobileNumber")}-$uuid"}""")
    },
    // fetch_quick_pay_option: one saved card and one UPI id for the phone, one tile for the amount.
    "fetch" to { r ->
        r.unsigned() ?: run {
            val phone = r.field("phone")
            val amount = r.field("amount")
            if (r.field("requestType") == "null") return@run vaultError(1010, "Unknown request type")
            ok("""{"status":0,"responseMessage":"Options for $phone","result":{"savedPaymentOptions":{
               |"cc":[{"pgTitle":"Card","pgDetails":"XXXX${phone.takeLast(4)}","ibiboCode":"CC","pgDisplay":true,"pgUP":true,"userCredential":"${r.field("userToken")}","tokenTxn":true}],
               |"dc":[],"upi":[{"pgTitle":"UPI","pgDetails":"$phone@upi","ibiboCode":"UPI","pgDisplay":true,"pgUP":false,"userCredential":"","tokenTxn":false}]},
               |"tiles":[{"paymentMode":"NetBanking","ibiboCode":"NB1","action":"pay","tag":"top","userInfo":"${r.field("email")}","paymentInfo":"$amount",
               |"eligibilityCheck":true,"eligibleAmount":"$amount","title":"Net banking","msg":"Pay $amount"}]}}""".trimMargin())
        }
    },
    // update_device_id: the reply is ignored by the library.
    "device-details" to { r -> ok("""{"status":1,"result":"${r.field("mihpayid")}"}""") },
)
