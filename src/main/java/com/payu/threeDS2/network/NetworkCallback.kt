package com.payu.threeDS2.network

import com.payu.threeDS2.interfaces.listeners.AsyncTaskResponseListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

// Reports the answer (2xx) or the failure of a NetworkRequestSender call to the listener, with the time taken.
class NetworkCallback(
    private val listener: AsyncTaskResponseListener,
    private val startTime: Long,
    networkRequestSender: NetworkRequestSender
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        listener.onError(1, e.message, System.currentTimeMillis() - startTime)
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            val body = it.body?.string()
            if (it.isSuccessful) listener.onSuccess(body, System.currentTimeMillis() - startTime)
            else listener.onError(it.code, body, System.currentTimeMillis() - startTime)
        }
    }
}
