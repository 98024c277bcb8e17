/*
 * Checks the map PaymentHashBuilder hands the app for signing. A known hash name gives only
 * hashString and hashName. An unknown name or null additionalParams gives an empty map.
 */
package com.payu.checkoutpro.factory

import com.payu.base.models.PayUPaymentParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PaymentHashBuilderTest {

    private fun params(additional: Map<String, Any?>?) = PayUPaymentParams().apply {
        key = "k"; transactionId = "t1"; amount = "10.00"; productInfo = "p"; firstName = "f"; email = "e@x.in"
        additionalParams = additional
    }

    @Test
    fun paymentSourceJoinsFieldsInHashOrder() {
        val udfs = (1..5).associate { "udf$it" to "u$it" }
        val hash = PaymentHashBuilder(params(udfs)).buildHashParams("payment_source")
        // The six core fields and udf1 to udf5 are followed by six empty fields, so the string
        // ends in six pipes. Any change to the field order breaks this exact match.
        assertEquals("k|t1|10.00|p|f|e@x.in|u1|u2|u3|u4|u5||||||", hash["hashString"])
        assertEquals("payment_source", hash["hashName"])
        assertEquals(2, hash.size)
    }

    @Test
    fun unknownNameOrMissingAdditionalParamsGiveEmptyMap() {
        assertTrue(PaymentHashBuilder(params(mapOf("udf1" to "u1"))).buildHashParams("no_such_call").isEmpty())
        assertTrue(PaymentHashBuilder(params(null)).buildHashParams("payment_source").isEmpty())
    }
}
