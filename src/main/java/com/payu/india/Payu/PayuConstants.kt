package com.payu.india.Payu

/**
 * Keys of the merchant config JSON and of the update_device_id body, and the environment ids of
 * PayuConfig.
 */
class PayuConstants {
    companion object {
        const val PRODUCTION_ENV = 0
        const val STAGING_ENV = 1

        const val DEVICE_FP = "deviceFp"
        const val PAYU_ENABLE_INTERNAL_3DSS = "enableInternal3DSS"
        const val PAYU_INTERNATIONAL_ON_3DSS = "internationalOn3DSS"
        const val PAYU_ENABLE_3DSSDK = "enable3DSSDK"
        const val PAYU_3DS_SUPPORTED_BANK_LIST = "3DSSupportedBankList"

        const val CHANNEL = "channel"
        const val SDK = "sdk"
        const val DEVICE_INFO = "deviceInfo"
        const val GAID = "gaid"
    }
}
