// Part of the gateway stand-in (see GatewayStandIn.kt): answers for get_checkout_details, get_payment_instrument, check_balance, get_payment_details (jobmap C).
package com.payu.gateway

internal val checkoutAnswers: Map<String, (GatewayRequest) -> GatewayAnswer> = mapOf()
