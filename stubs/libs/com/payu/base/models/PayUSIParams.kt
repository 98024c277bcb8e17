// Stand-in for com.payu.base.models.PayUSIParams (standing-instruction details nested in PayUPaymentParams) of the
// maker's base-models library: only the members that checkoutpro/factory/PaymentHashBuilder reads.
package com.payu.base.models

class PayUSIParams {
    var billingAmount: String? = null
    var billingCurrency: String? = null
    var billingCycle: PayUBillingCycle? = null
    var billingInterval: Int? = null
    var paymentStartDate: String? = null
    var paymentEndDate: String? = null
    var remarks: String? = null
    var isFreeTrial: Boolean = false
    var billingLimit: PayUBillingLimit? = null
    var billingRule: PayUBillingRule? = null
}
