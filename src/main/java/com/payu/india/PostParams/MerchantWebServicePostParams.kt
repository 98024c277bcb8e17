package com.payu.india.PostParams

import com.payu.india.Model.PostData

/**
 * Builds an error response carrying the given result.
 * @param result - result in string format.
 * @return - PostData.
 */
fun getReturnData(result: String?): PostData? {
    // Every result passed here is reported with the fixed code 5001 and status "ERROR".
    return getReturnData(
        5001,
        "ERROR",
        result
    )
}

/**
 * Builds a response from the given code, status and result.
 * @param code - response code
 * @param status - response status
 * @param result - result in string format.
 * @return - PostData.
 */
fun getReturnData(code: Int, status: String?, result: String?): PostData? {
    val data = PostData()
    data.code = code
    data.status = status
    data.result = result
    return data
}

/**
 * Drops only one trailing '&', e.g. "a=1&b=2&" becomes "a=1&b=2"; empty strings come back
 * unchanged.
 */
fun trimAmpersand(data: String): String {
    return if (data.isNotEmpty() && data[data.length - 1] == '&') data.substring(
        0,
        data.length - 1
    ) else data
}
