@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.payu.india.PayuWebService

import com.payu.india.Model.PayUStatusResponse
import com.payu.india.Model.PayUValidateGenerateRequestModel

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope

/**
 * Handles any other exception. No response body exists, so the validator gets a null response and
 * only the exception message.
 */
class `PayUWebService$getUpdatePayuIdRequest$1$invokeSuspend$$inlined$executePostRequest$3`(
    private val e: Exception,
    completion: Continuation<Any?>?,
    private val request: PayUValidateGenerateRequestModel,
    private val responseCallback: (PayUStatusResponse?, String, String) -> Unit
): SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        (create(p1, p2) as `PayUWebService$getUpdatePayuIdRequest$1$invokeSuspend$$inlined$executePostRequest$3`)
            .invokeSuspend(Result.success(Unit))

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        `PayUWebService$getUpdatePayuIdRequest$1$invokeSuspend$$inlined$executePostRequest$3`(
            e, completion as Continuation<Any?>, request, responseCallback
        )

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // e.message can be null, and it is then passed on as a null errorResponse.
        val errorResponse = e.message

        // Validate response
        with(PayUWebService.responseValidator.validateResponse(
            successStatus = "status",
            successStatusValue = 0,
            messageKey = "msg",
            response = null,
            request = request.postDataString,
            errorResponse = errorResponse
        )) {
            // The status argument is null on this path, and both strings come from the validator.
            responseCallback(null, first, second)
        }

        return Unit
    }
}
