// Stand-in for the payment gateway's HTTP API, for the tests and the example: a ktor MockEngine handler.
// It answers each command the library sends, computing each answer from the request:
// the post-service (form body: key, hash, command, var1..) by its `command`, the v2 API (JSON body)
// and the IFSC lookup by the URL's last path segment. A body with no key, hash or command, or a
// command it does not serve, gets HTTP 400 with {"status":0,"msg":"<reason>"}.
package com.payu.gateway

import com.payu.india.PayUDataFetcher.PayUAPIExecutor
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.content.TextContent
import io.ktor.http.HttpStatusCode
import io.ktor.http.headersOf
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/** One request as the stand-in sees it. `form` holds the post-service fields; `json` a v2 body. */
class GatewayRequest(
    val path: String,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: String,
    val form: Map<String, String>,
    val json: JsonObject?
) {
    /** A post-service form field, "" when absent. */
    fun formField(name: String) = form[name] ?: ""

    /** A field of a v2 JSON body, "" when absent. */
    fun field(name: String) = (json?.get(name) as? JsonPrimitive)?.content ?: ""
}

class GatewayAnswer(val status: Int, val body: String)

fun ok(body: String) = GatewayAnswer(200, body)
fun refuse(reason: String) = GatewayAnswer(400, """{"status":0,"msg":"$reason"}""")

object GatewayStandIn {
    /** Post-service answers by `command`, v2 and GET answers by the URL's last path segment. */
    private val answers: Map<String, (GatewayRequest) -> GatewayAnswer> =
        cardAnswers + accountAnswers + checkoutAnswers + verifyAnswers + offerAnswers + vaultAnswers

    /** Every request the stand-in has seen, newest last. */
    val requests = mutableListOf<GatewayRequest>()

    fun answer(request: GatewayRequest): GatewayAnswer {
        requests.add(request)
        if (request.json != null || request.form.isEmpty()) {
            val handler = answers[request.path.substringAfterLast('/')] ?: return refuse("Unknown path ${request.path}")
            return handler(request)
        }
        for (field in listOf("key", "hash", "command"))
            if (request.form[field].isNullOrEmpty()) return refuse("Missing $field")
        val handler = answers[request.form["command"]] ?: return refuse("Unknown command ${request.form["command"]}")
        return handler(request)
    }

    fun executor(): PayUAPIExecutor = PayUAPIExecutor(HttpClient(MockEngine { data ->
        val body = (data.body as? TextContent)?.text ?: ""
        val json = if (body.trimStart().startsWith("{")) Json.parseToJsonElement(body).jsonObject else null
        val form = if (json == null) body.split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to it.substringAfter('=') } else emptyMap()
        val request = GatewayRequest(
            data.url.encodedPath, data.url.parameters.names().associateWith { data.url.parameters[it]!! },
            data.headers.names().associateWith { data.headers[it]!! }, body, form, json
        )
        val result = answer(request)
        respond(result.body, HttpStatusCode.fromValue(result.status), headersOf("Content-Type", "application/json"))
    }))
}
