package com.payu.india.Model

import com.payu.india.Model.QuickPay.QuickPaySavedOption
import org.json.JSONObject

/**
 * Public response type: PayuResponsePg's fields plus the saved quick-pay options, the raw
 * response body and the response status.
 */
open class PayuResponse : PayuResponsePg() {
    var savedOption: ArrayList<QuickPaySavedOption>? = null
    var rawResponse: JSONObject = JSONObject()
    var responseStatus: PostData? = null
}
