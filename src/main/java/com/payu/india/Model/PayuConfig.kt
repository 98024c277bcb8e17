package com.payu.india.Model

import com.payu.india.Payu.PayuConstants

/**
 * A prepared request: data is the post body, environment selects production or test.
 */
class PayuConfig(
    var data: String = "",
    var environment: Int = PayuConstants.PRODUCTION_ENV
)
