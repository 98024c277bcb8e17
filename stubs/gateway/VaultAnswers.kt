// Part of the gateway stand-in (see GatewayStandIn.kt): answers for sign-in OTP send/resend/verify, quick pay, update_device_id (jobmap F).
package com.payu.gateway

internal val vaultAnswers: Map<String, (GatewayRequest) -> GatewayAnswer> = mapOf()
