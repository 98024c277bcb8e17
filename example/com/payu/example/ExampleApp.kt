package com.payu.example

import android.os.Looper
import com.payu.gateway.GatewayStandIn
import com.payu.india.Model.PayURequest.PayUCards.PayUCardDetail
import com.payu.india.Model.PayURequest.PayUGetCheckoutDetailsParam
import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Model.PayuResponsePg
import com.payu.india.Payu.Payu
import com.payu.india.PayuWebService.PayUWebService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A short caller of the library, as an app would make it: Robolectric is the host app, and the
 * gateway stand-in (stubs/gateway) answers in place of the gateway. Run it with
 * `mvn -q test -Dtest=ExampleApp`.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleApp {
    private var pending = 0

    private fun <R> printed(name: String, show: (R) -> Any? = { it }): (R?, String?, String?) -> Unit {
        pending++
        return { result, message, _ ->
            println("$name -> result=${result?.let(show)}, message=$message")
            pending--
        }
    }

    @Test
    fun run() {
        // The app hands over its Context once, for the device id sent with each request.
        Payu.setInstance(RuntimeEnvironment.getApplication())
        PayUWebService.payUAPIExecutor = GatewayStandIn.executor()

        // The merchant's server hashes key|command|var1|salt; a made-up hash stands for it here.
        fun param(command: String) = PayUModelPaymentParam(key = "exampleKey", hash = "hash-of-$command", environment = "Test")

        PayUWebService.getBinInfoRequest(
            param("getBinInfo").apply { cardDetail = PayUCardDetail(cardNumber = "5123456789012346") },
            printed("getBinInfo")
        )
        PayUWebService.getCheckoutDetailsRequest(
            param("get_checkout_details").apply { getCheckoutDetailsParam = PayUGetCheckoutDetailsParam(); amount = "1500.00" },
            printed<PayuResponsePg>("get_checkout_details") { it.netBanks?.map { bank -> bank.bankName } }
        )
        PayUWebService.getVerifyPaymentRequest(
            param("verify_payment").apply { transactionID = "txn1001|txn1002" },
            printed("verify_payment")
        )

        // The callbacks come on the main thread: run its looper until all have come.
        val end = System.currentTimeMillis() + 10_000
        while (pending > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
