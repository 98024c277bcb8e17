// Part of the gateway stand-in (see GatewayStandIn.kt): answers for offers, validate offer, ads, post_ads_impression, update_payu_id (jobmap E).
package com.payu.gateway

internal val offerAnswers: Map<String, (GatewayRequest) -> GatewayAnswer> = mapOf()
