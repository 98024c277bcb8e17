// Stand-in for com.payu.base.models.PayUPaymentParams of the maker's base-models library (absent from this build):
// only the members that checkoutpro/factory/PaymentHashBuilder reads.
package com.payu.base.models

class PayUPaymentParams {
    var key: String? = null
    var transactionId: String? = null
    var amount: String? = null
    var productInfo: String? = null
    var firstName: String? = null
    var email: String? = null
    var userCredential: String? = null
    var splitPaymentDetails: String? = null
    var additionalParams: Map<String, Any?>? = null
    var payUSIParams: PayUSIParams? = null
}
