package com.payu.india.Interfaces

import com.payu.india.Model.PayuResponse

/**
 * Receives the response of the global-vault sign-in OTP calls.
 */
interface GlobalVaultListener {
    fun onQuickPayResponse(payuResponse: PayuResponse)
}
