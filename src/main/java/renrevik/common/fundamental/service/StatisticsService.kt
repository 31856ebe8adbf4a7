/*
 * Posts a request for a package and market to the service's statistics download endpoint,
 * returning the decoded DownloadReply on HTTP 200 and otherwise throwing ServiceException with the
 * server's message.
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
import renrevik.common.fundamental.protocol.statistics.DownloadReply
import renrevik.common.fundamental.protocol.statistics.DownloadRequest
import renrevik.common.fundamental.service.client.SERVICE_URL
import renrevik.common.fundamental.service.client.ktorClient

object StatisticsService {
    suspend fun download(packageName: String, market: Market): DownloadReply {
        val reply = ktorClient.post("$SERVICE_URL/statistics/download") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(DownloadRequest(packageName, market))
        }
        // Any status other than 200, including other 2xx codes such as 204, is treated as failure,
        // and its body is decoded as BadReply.
        if (reply.status != HttpStatusCode.OK) {
            val badReply = reply.body<BadReply>()
            throw ServiceException(badReply.message)
        }
        // This is reached only on 200, and the body is decoded as the DownloadReply return type.
        return reply.body()
    }
}
