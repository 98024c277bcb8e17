/*
 * Builds one OkHttp request for a form-encoded POST, or a query-string request for other methods,
 * and reports the outcome to an AsyncTaskResponseListener. sendRequest checks the inputs, builds a
 * client with 10-second timeouts, sets the URL, body and headers, and stores the Call. It then
 * enqueues the Call with a NetworkCallback that receives the listener, the start time and this
 * sender. A failed check calls onError with code 1 and the elapsed milliseconds, and no request is
 * sent.
 */
package com.payu.threeDS2.network

import com.payu.threeDS2.interfaces.listeners.AsyncTaskResponseListener
import io.ktor.http.HttpMethod
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

class NetworkRequestSender {
    /**
     * Holds the most recently enqueued call; each sendRequest replaces it.
     */
    var call: Call? = null

    fun sendRequest(httpMethod: HttpMethod, payUNetworkData: PayUNetworkData, payUAsyncTaskResponse: AsyncTaskResponseListener) {

        // Taken before validation so that even an input error reports elapsed time.
        val startTime = System.currentTimeMillis()

        // Request validation
        if(httpMethod == HttpMethod.Post){
            // A body is required only for Post; other methods are not checked for one.
            if(payUNetworkData.body.isNullOrEmpty()){
                payUAsyncTaskResponse.onError(1, "Request body missing", System.currentTimeMillis() - startTime)
                return
            }
        }
        if(payUNetworkData.path.isNullOrEmpty()){
            payUAsyncTaskResponse.onError(1, "API endpoint path missing", System.currentTimeMillis() - startTime)
            return
        }

        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()

        val mediaType = "application/x-www-form-urlencoded".toMediaType()

        val requestBuilder = Request.Builder()
        requestBuilder.addHeader("accept", "application/json")
        // A method other than Post never gets a body, and the builder keeps OkHttp's default GET.
        if(httpMethod == HttpMethod.Post) {
            requestBuilder.post(payUNetworkData.body!!.toRequestBody(mediaType))
            requestBuilder.url(payUNetworkData.path!!)
        }
        else{
            var params = ""
            // Convert network data params to a query string
            payUNetworkData.params?.forEach {(key, value) ->
                params += "${URLEncoder.encode(key, "UTF-8")}=${URLEncoder.encode("$value", "UTF-8")}&"
            }
            // For example, params {a=1, b="x y"} build "a=1&b=x+y&", and dropLast removes the
            // trailing '&'; with null or empty params the URL ends in a bare "?".
            requestBuilder.url(payUNetworkData.path!! + "?" + params.dropLast(1))
        }

        val headers = payUNetworkData.headers

        headers?.forEach { (key, value) ->
            requestBuilder.addHeader(key, value)
        }
        call = client.newCall(requestBuilder.build())

        call?.enqueue(NetworkCallback(payUAsyncTaskResponse, startTime, this))
    }

    /**
     * Returns true only if the text parses as a JSON object; a null argument also gives false
     * because the exception from !! is caught.
     */
    private fun isValidJson(json: String?): Boolean {
        return try {
            JSONObject(json!!)
            true
        } catch (e: Exception) {
            false
        }
    }
}
