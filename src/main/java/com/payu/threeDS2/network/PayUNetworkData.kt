/*
 * Mutable request holder; path, body, params and headers all default to null.
 */
package com.payu.threeDS2.network

class PayUNetworkData(
    var path: String? = null,
    var body: String? = null,
    var params: Map<String, Any?>? = null,
    var headers: Map<String, String>? = null
)
