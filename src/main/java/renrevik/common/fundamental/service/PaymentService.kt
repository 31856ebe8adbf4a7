/*
 * Wraps three payment calls to the remote service. Each one POSTs a protobuf request through the
 * shared ktorClient to a path under SERVICE_URL. A status of 200 is decoded into the method's
 * reply type. Any other status is thrown as a ServiceException carrying the BadReply message. The
 * product listing needs only the package name. The two order-creation calls send the same
 * CreateOrderRequest and differ only in endpoint and reply type. None of the three methods depends
 * on another having run first.
 */
package renrevik.common.fundamental.service

import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

import renrevik.common.basic.exception.ServiceException
import renrevik.common.fundamental.BuildConfig
import renrevik.common.fundamental.protocol.BadReply
import renrevik.common.fundamental.protocol.payment.AlipayCreateOrderReply
import renrevik.common.fundamental.protocol.payment.CreateOrderRequest
import renrevik.common.fundamental.protocol.payment.ProductsReply
import renrevik.common.fundamental.protocol.payment.ProductsRequest
import renrevik.common.fundamental.protocol.payment.WechatCreateOrderReply
import renrevik.common.fundamental.service.client.SERVICE_URL
import renrevik.common.fundamental.service.client.ktorClient

object PaymentService {
    /**
     * Suspending call that lists the products available for the given package name.
     */
    suspend fun products(packageName: String): ProductsReply {
        val response = ktorClient.post("$SERVICE_URL/payment/products") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(ProductsRequest(packageName))
        }
        // A non-OK reply carries a BadReply describing the failure
        if (response.status != HttpStatusCode.OK) {
            throw ServiceException(response.call.body<BadReply>().message)
        }
        return response.call.body()
    }

    /**
     * Unlike AppService.appControl, the caller does not pass a market. The request always uses
     * BuildConfig.MARKET, which is fixed at build time.
     */
    suspend fun paymentAlipay(packageName: String, uniquely: String, productId: Int): AlipayCreateOrderReply {
        val response = ktorClient.post("$SERVICE_URL/payment/alipay") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(CreateOrderRequest(packageName, BuildConfig.MARKET, uniquely, productId))
        }
        if (response.status != HttpStatusCode.OK) {
            // On failure the caller only gets the BadReply message in the exception and never sees
            // an AlipayCreateOrderReply.
            throw ServiceException(response.call.body<BadReply>().message)
        }
        return response.call.body()
    }

    suspend fun paymentWechat(packageName: String, uniquely: String, productId: Int): WechatCreateOrderReply {
        val response = ktorClient.post("$SERVICE_URL/payment/wechat") {
            contentType(ContentType.Application.ProtoBuf)
            // Builds the same request as paymentAlipay, so for equal arguments the two calls
            // differ only in the path they hit.
            setBody(CreateOrderRequest(packageName, BuildConfig.MARKET, uniquely, productId))
        }
        if (response.status != HttpStatusCode.OK) {
            throw ServiceException(response.call.body<BadReply>().message)
        }
        // The body is decoded as WechatCreateOrderReply, the return type of this method.
        return response.call.body()
    }
}
