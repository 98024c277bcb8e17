package com.payu.india.Model.QuickPay

import com.payu.india.Model.PayURequest.PayUModelPaymentParam

/**
 * Request of the verify sign-in OTP call; data carries phoneNumber, uuid and otp.
 */
class GlobalVaultVerifyOTPRequest(var data: PayUModelPaymentParam? = null)
