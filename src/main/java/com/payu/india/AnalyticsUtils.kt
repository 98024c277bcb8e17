/*
 * Appends a core-SDK entry with platform, name and version to a JSON array of analytics entries.
 * updateAnalytics uses it to rewrite the sdk_platform parameter in &-separated post data.
 */
package com.payu.india

import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AnalyticsUtils {
    fun getAnalyticsString(analyticsData: String?): String {
        var jsonArray = JSONArray()
        try {
            // If the input is not a valid JSON array, the assignment never happens and the result
            // is "[]" without the core entry; null input yields an array holding only that entry.
            jsonArray = analyticsData?.let { JSONArray(it) } ?: JSONArray()
            val obj = JSONObject()
            obj.put("platform", "android")
            obj.put("name", "coresdk")
            obj.put("version", "6.0.2")
            jsonArray.put(obj)
        } catch (e: JSONException) {
            Log.v("payu", e.localizedMessage ?: "");
        }
        return jsonArray.toString()
    }

    fun updateAnalytics(data: String): String {

        // Rewrites the sdk_platform parameter unless the data already mentions coresdk
        if (!data.contains("coresdk")) {
            // The first matching parameter is replaced; its value is taken after the last "=", so
            // "sdk_platform=[]" becomes "sdk_platform=" followed by a one-entry array.
            val platformParam = data.split("&".toRegex()).firstOrNull {
                it.contains("sdk_platform") && !it.contains("coresdk")
            } ?: return data
            return data.replace(
                platformParam, "sdk_platform=" + getAnalyticsString(
                    platformParam.split("=".toRegex()).last()
                )
            )
        }
        return data
    }
}
