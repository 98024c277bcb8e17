// Part of the gateway stand-in (see GatewayStandIn.kt): answers for vas_for_mobile_sdk, verify_payment, checkoutx_IFSC, get_payment_instrument, payment_related_details_for_mobile_sdk (jobmap D).
package com.payu.gateway

internal val verifyAnswers: Map<String, (GatewayRequest) -> GatewayAnswer> = mapOf()
