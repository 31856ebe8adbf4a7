/*
 * Asks the remote service for app control data by POSTing a protobuf AppControlRequest to the
 * shared client's app/control endpoint. A reply with status 200 is decoded as AppControlReply. Any
 * other status becomes a ServiceException.
 */
package renrevik.common.fundamental.service

import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

import renrevik.common.basic.exception.ServiceException
import renrevik.common.fundamental.constants.Market
import renrevik.common.fundamental.protocol.BadReply
import renrevik.common.fundamental.protocol.app.AppControlReply
import renrevik.common.fundamental.protocol.app.AppControlRequest
import renrevik.common.fundamental.service.client.SERVICE_URL
import renrevik.common.fundamental.service.client.ktorClient

object AppService {
    /**
     * Suspends, so it must be called from a coroutine. The package name, market and version are
     * passed into the request unchanged.
     */
    suspend fun appControl(packageName: String, market: Market, version: Int): AppControlReply {
        val response = ktorClient.post("$SERVICE_URL/app/control") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(AppControlRequest(packageName, market, version))
        }
        // A non-OK reply carries a BadReply describing the failure
        if (response.status != HttpStatusCode.OK) {
            // Only exactly 200 counts as success, so any other 2xx status also lands here and is
            // decoded as a BadReply.
            throw ServiceException(response.call.body<BadReply>().message)
        }
        return response.call.body()
    }
}
