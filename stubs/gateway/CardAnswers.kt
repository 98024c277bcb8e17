// Part of the gateway stand-in (see GatewayStandIn.kt): answers for getBinInfo, eligibleBinsForEMI, getEmiAmountAccordingToInterest, check_isDomestic (jobmap A).
package com.payu.gateway

internal val cardAnswers: Map<String, (GatewayRequest) -> GatewayAnswer> = mapOf()
