package com.payu.india.PayUDataFetcher.PayUParser

import kotlinx.serialization.json.Json

/**
 * The Json the parsers and handlers decode with: unknown keys are skipped, a null or unknown
 * value falls back to the property's default, and lenient text is accepted.
 */
val json: Json = Json {
    ignoreUnknownKeys = true
    coerceInputValues = true
    isLenient = true
}
