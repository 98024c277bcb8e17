package com.payu.india.Model

/**
 * A prepared request: data is the post body, environment selects production or test.
 */
class PayuConfig(
    var data: String = "",
    var environment: Int = 0
)
