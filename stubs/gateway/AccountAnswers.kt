// Part of the gateway stand-in (see GatewayStandIn.kt): answers for get_sdk_configuration, delete_payment_instrument, get_transaction_info, get_merchant_ibibo_codes (jobmap B).
package com.payu.gateway

internal val accountAnswers: Map<String, (GatewayRequest) -> GatewayAnswer> = mapOf()
