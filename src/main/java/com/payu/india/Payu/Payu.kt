package com.payu.india.Payu

import android.content.Context

/**
 * Holds the calling app's Context, which DeviceId reads. The app sets it once with
 * Payu.setInstance(context).
 */
class Payu private constructor(val callingAppContext: Context?) {
    companion object {
        private var instance: Payu? = null

        @JvmStatic
        fun setInstance(context: Context?): Payu {
            // The application context is kept so that no Activity is held.
            return Payu(context?.applicationContext ?: context).also { instance = it }
        }

        @JvmStatic
        fun getInstance(): Payu? = instance
    }
}
