package renrevik.common.fundamental.service.client

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.protobuf.protobuf
import renrevik.common.basic.exception.ServiceException
import renrevik.common.fundamental.protocol.BadReply

/**
 * The service's address, for every call: the system property renrevik.service.url when it is
 * set, else the maker's server.
 */
val SERVICE_URL: String = System.getProperty("renrevik.service.url") ?: "https://api.service.example"

val ktorClient by lazy {
    HttpClient(CIO) {
        install(ContentNegotiation) {
            protobuf()
        }
    }
}

/**
 * Posts [body] as protobuf to the service; returns the decoded reply on 200 OK,
 * otherwise throws a [ServiceException] carrying the [BadReply] message.
 */
suspend inline fun <reified T, reified R> HttpClient.postCatchError(url: String, body: T): R {
    // The url is appended straight to SERVICE_URL, which has no trailing slash, so it must start
    // with "/".
    return post(SERVICE_URL + url) {
        // Without this content type, ContentNegotiation would not encode the body as protobuf.
        contentType(ContentType.Application.ProtoBuf)
        setBody(body)
    }.run {
        // Only 200 counts as success; any other status, even another 2xx, is decoded as a
        // BadReply.
        if (status == HttpStatusCode.OK) {
            body<R>()
        } else {
            val badReply = body<BadReply>()
            throw ServiceException(badReply.message)
        }
    }
}
