/*
 * Checks PayUResponseValidator.validateResponse. It takes the body's message only when the named
 * status field is the number 0; otherwise it keeps the caller's error. It pairs that message with
 * a "request =…, response =…" line in which a missing value is written as null.
 */
package com.payu.india.PayuWebService

import org.junit.Assert.assertEquals
import org.junit.Test

class PayUResponseValidatorTest {

    @Test
    fun bodyMsgOnlyForNumericStatusZeroElseCallersError() {
        val validator = PayUResponseValidator()
        val body = """{"status":0,"msg":"invalid hash"}"""

        // The arguments are, in order: the status key, the status value to match, the message key,
        // the body, the request text and the fallback error.
        val matched = validator.validateResponse("status", 0, "msg", body, "key=k&", "Bad Request")
        assertEquals("invalid hash", matched.first)
        assertEquals("request =key=k&, response =$body", matched.second)

        // A string "0" or another status keeps the caller's error; a missing body is written as "null".
        assertEquals("Bad Request",
            validator.validateResponse("status", 0, "msg", """{"status":"0","msg":"x"}""", null, "Bad Request").first)
        assertEquals("Bad Request",
            validator.validateResponse("status", 0, "msg", """{"status":1,"msg":"x"}""", null, "Bad Request").first)
        assertEquals(Pair("timeout", "request =null, response =null"),
            validator.validateResponse("status", 0, "msg", null, null, "timeout"))
    }
}
