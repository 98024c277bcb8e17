package com.payu.india.Model.QuickPay

import com.payu.india.Model.PayURequest.PayUModelPaymentParam

/**
 * Request of the send/resend sign-in OTP calls; data carries phoneNumber (and uuid on resend).
 */
class GlobalVaultOTPRequest(var data: PayUModelPaymentParam? = null)
