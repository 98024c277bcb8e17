package com.payu.india.PayuWebService

import android.os.Looper
import com.payu.gateway.GatewayStandIn
import com.payu.india.Payu.PayuUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/** What a call's callback got, and whether it came on the main thread. */
class Reply<R>(val result: R?, val message: String?, val data: String?, val onMain: Boolean)

/** Base of the tests that call PayUWebService against the gateway stand-in. */
abstract class GatewayCallTest {
    @Before
    fun useStandIn() {
        PayUWebService.payUAPIExecutor = GatewayStandIn.executor()
    }

    /** Makes the call and idles the main looper until its callback has come (10 s at most). */
    fun <R> await(call: ((R?, String?, String?) -> Unit) -> Unit): Reply<R> {
        var reply: Reply<R>? = null
        call { result, message, data -> reply = Reply(result, message, data, Looper.getMainLooper().isCurrentThread) }
        val end = System.currentTimeMillis() + 10_000
        while (reply == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertNotNull("no callback came", reply)
        return reply!!
    }

    /** A request that the stand-in refused with HTTP 400 reaches the callback as (null, its msg, request and answer). */
    fun <R> assertRefused(reply: Reply<R>, msg: String, answer: String = """{"status":0,"msg":"$msg"}""") {
        assertNull(msg, reply.result)
        assertTrue(reply.onMain)
        assertEquals(msg, reply.message)
        assertEquals(PayuUtils().generateResponseJson(GatewayStandIn.requests.last().body, answer), reply.data)
    }

    /** Each call is refused by the stand-in with the message paired with it. */
    fun assertAllRefused(vararg calls: Pair<String, ((Any?, String?, String?) -> Unit) -> Unit>) {
        for ((msg, call) in calls) assertRefused(await(call), msg)
    }

    /** Makes calls whose params the generator refuses: each callback comes at once, with no result. Gives their messages in order. */
    fun generatorErrors(calls: (keep: (Any?, String?, String?) -> Unit) -> Unit): List<String?> {
        val got = mutableListOf<String?>()
        calls { result, message, _ -> assertNull(result); got.add(message) }
        return got
    }
}
