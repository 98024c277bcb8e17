package com.payu.india.PayUDataFetcher.PayUParser

import kotlinx.serialization.json.Json

/**
 * The same shared Json as `json`. It lives in its own file, because `val json` compiles to a
 * getJson() getter that would clash with this function in one file facade.
 */
fun getJson(): Json = json
