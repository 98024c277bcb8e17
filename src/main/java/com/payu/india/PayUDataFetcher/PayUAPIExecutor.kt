package com.payu.india.PayUDataFetcher

import com.payu.india.Model.PayUValidateGenerateRequestModel
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.content.TextContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod

/**
 * Builds the requests from a PayUValidateGenerateRequestModel and holds the client that sends
 * them. The client may be handed in (e.g. one on a mock engine); it must keep expectSuccess on,
 * since the handlers expect a 4xx to throw ClientRequestException.
 */
class PayUAPIExecutor(
    val client: HttpClient = HttpClient(OkHttp) {
        expectSuccess = true
    }
) {

    /**
     * POST to the model's url with its headers and postDataString as the body. ktor does not let
     * Content-Type be set as a header, so it becomes the body's content type.
     */
    fun getRequestBuilderForPostRequest(payUValidateGenerateRequestModel: PayUValidateGenerateRequestModel): HttpRequestBuilder {
        val builder = getRequestBuilderForGetRequest(payUValidateGenerateRequestModel)
        builder.method = HttpMethod.Post
        val contentType = payUValidateGenerateRequestModel.headers?.entries
            ?.firstOrNull { it.key.equals(HttpHeaders.ContentType, true) }?.value
        val text = payUValidateGenerateRequestModel.postDataString ?: ""
        builder.body = if (contentType != null) TextContent(text, ContentType.parse(contentType)) else text
        return builder
    }

    /**
     * GET of the model's url with its headers (which may be null).
     */
    fun getRequestBuilderForGetRequest(payUValidateGenerateRequestModel: PayUValidateGenerateRequestModel): HttpRequestBuilder {
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.Get
        builder.url(payUValidateGenerateRequestModel.url ?: "")
        payUValidateGenerateRequestModel.headers?.forEach { (key, value) ->
            if (!key.equals(HttpHeaders.ContentType, true)) builder.header(key, value)
        }
        return builder
    }
}
