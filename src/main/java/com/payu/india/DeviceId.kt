/*
 * Builds the "udid=…&imei=…&" fragment for post data from the Android ID and the phone's device
 * identifier, read through the calling app's context. Each read has its own try, so if one fails,
 * for example with no context or with access refused, only that value stays "default".
 */
package com.payu.india

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.payu.india.Payu.Payu

class DeviceId {
    fun getPostDataWithUdidAndImeiNumber(): String {
        var udid = "default"
        var imei = "default"
        try {
            udid = Settings.Secure.getString(Payu.getInstance()?.callingAppContext?.contentResolver, "android_id")
        } catch (exception: Exception) {
            // keep the default value
        }

        try {
            val tm = Payu.getInstance()?.callingAppContext?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // From API 26 the imei property is read; older releases use deviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.imei
            } else {
                imei = tm.deviceId
            }
        } catch (exception: Exception) {
            // keep the default value
        }

        return "udid=$udid&imei=$imei&"
    }
}
