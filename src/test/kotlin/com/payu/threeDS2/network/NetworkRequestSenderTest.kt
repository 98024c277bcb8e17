/*
 * Runs NetworkRequestSender against a local MockWebServer and records what reaches its
 * AsyncTaskResponseListener. Each send resets a latch that either listener method counts down,
 * waits on it and returns the newest result. This makes requests run one at a time, so the
 * server's queued responses are used in order.
 */
package com.payu.threeDS2.network

import com.payu.threeDS2.interfaces.listeners.AsyncTaskResponseListener
import io.ktor.http.HttpMethod
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.net.InetAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class NetworkRequestSenderTest {

    /**
     * start binds this server to loopback on port 0, so the system picks a free port, and url()
     * gives the resulting address.
     */
    private val server = MockWebServer()
    private val results = mutableListOf<String>()
    private var latch = CountDownLatch(1)

    private val listener = object : AsyncTaskResponseListener {
        override fun onSuccess(response: String?, timeTakenMs: Long) { results += "ok:$response"; latch.countDown() }
        override fun onError(code: Int, message: String?, timeTakenMs: Long) { results += "err:$code:$message"; latch.countDown() }
    }

    @Before
    fun start() = server.start(InetAddress.getByName("127.0.0.1"), 0)

    @After
    fun stop() = server.shutdown()

    private fun send(method: HttpMethod, data: PayUNetworkData): String {
        latch = CountDownLatch(1)
        NetworkRequestSender().sendRequest(method, data, listener)
        // Fails the test if neither listener method runs within ten seconds.
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        return results.last()
    }

    @Test
    fun postAndGetReachServerAndAnswerReachesListener() {
        // Two responses are queued: the POST receives the JSON and the GET receives the 404.
        server.enqueue(MockResponse().setBody("{\"a\":1}"))
        server.enqueue(MockResponse().setResponseCode(404).setBody("gone"))
        val url = server.url("/3ds").toString()

        assertEquals("ok:{\"a\":1}", send(HttpMethod.Post, PayUNetworkData(url, "x=1&y=2", headers = mapOf("h1" to "v1"))))
        val post = server.takeRequest()
        assertEquals("POST", post.method)
        assertEquals("x=1&y=2", post.body.readUtf8())
        // startsWith allows a charset suffix after the form content type.
        assertTrue(post.getHeader("Content-Type")!!.startsWith("application/x-www-form-urlencoded"))
        assertEquals("application/json", post.getHeader("accept"))
        assertEquals("v1", post.getHeader("h1"))

        // The 404 reaches onError with its status code, and the response body becomes the message.
        // The params map becomes the query string.
        assertEquals("err:404:gone", send(HttpMethod.Get, PayUNetworkData(url, params = mapOf("a" to 1, "b" to "two"))))
        val get = server.takeRequest()
        assertEquals("GET", get.method)
        assertEquals("/3ds?a=1&b=two", get.path)
    }

    @Test
    fun postWithoutBodyFailsAtOnceWithoutCall() {
        assertEquals("err:1:Request body missing", send(HttpMethod.Post, PayUNetworkData(server.url("/").toString())))
        // A request count of zero shows nothing reached the server.
        assertEquals(0, server.requestCount)
    }
}
