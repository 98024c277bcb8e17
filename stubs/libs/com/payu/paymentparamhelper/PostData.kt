// Stand-in for com.payu.paymentparamhelper.PostData of the maker's payment-params helper library (absent from this build).
package com.payu.paymentparamhelper

open class PostData {
    var code: Int = 0
    var status: String? = null
    var result: String? = null
}
