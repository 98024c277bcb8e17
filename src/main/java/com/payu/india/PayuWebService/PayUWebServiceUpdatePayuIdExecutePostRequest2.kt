@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.payu.india.PayuWebService

import com.payu.india.Model.PayUStatusResponse
import com.payu.india.Model.PayUValidateGenerateRequestModel

import io.ktor.client.features.ClientRequestException

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope

/**
 * Handles a ClientRequestException. No status is parsed, and the response text is taken from the
 * last element of textArray.
 */
class `PayUWebService$getUpdatePayuIdRequest$1$invokeSuspend$$inlined$executePostRequest$2`(
    private val e: ClientRequestException,
    private val textArray: Array<String>,
    completion: Continuation<Any?>?,
    private val request: PayUValidateGenerateRequestModel,
    private val responseCallback: (PayUStatusResponse?, String, String) -> Unit
): SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        (create(p1, p2) as `PayUWebService$getUpdatePayuIdRequest$1$invokeSuspend$$inlined$executePostRequest$2`)
            .invokeSuspend(Result.success(Unit))

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        `PayUWebService$getUpdatePayuIdRequest$1$invokeSuspend$$inlined$executePostRequest$2`(
            e, textArray, completion as Continuation<Any?>, request, responseCallback
        )

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val errorResponse = e.message
        // Drops the first and last characters, e.g. an element of length 7 keeps indices 1 to 5.
        // An empty textArray throws, and so does a last element shorter than 2 characters.
        val value = textArray.last().substring(1..textArray.last().length - 2)

        with(PayUWebService.responseValidator.validateResponse(
            successStatus = "status",
            successStatusValue = 0,
            messageKey = "msg",
            response = value,
            request = request.postDataString,
            errorResponse = errorResponse
        )) {
            // The status argument is null on this path.
            responseCallback(null, first, second)
        }

        return Unit
    }
}
