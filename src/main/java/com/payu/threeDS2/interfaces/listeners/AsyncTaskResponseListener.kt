/*
 * Receives a network call's body or error code, plus milliseconds taken.
 */
package com.payu.threeDS2.interfaces.listeners

interface AsyncTaskResponseListener {
    fun onSuccess(response: String?, timeTakenMs: Long)
    fun onError(code: Int, message: String?, timeTakenMs: Long)
}
