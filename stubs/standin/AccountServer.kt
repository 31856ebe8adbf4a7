// Stand-in for the maker's account, control and payment service (https://api.service.example),
// which can't be had here: a small HTTP server on loopback that answers the same protobuf POSTs.
// It keeps real state (registered accounts, their passwords and VIP), and answers unpaid: payment
// on, trial off, no VIP, unless a test's own call sets otherwise. The app is pointed at it with
// the system property renrevik.service.url (see renrevik.common.fundamental.service.client).
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.protobuf.ProtoBuf
import renrevik.common.fundamental.constants.VipType
import renrevik.common.fundamental.protocol.BadReply
import renrevik.common.fundamental.protocol.app.AppControlReply
import renrevik.common.fundamental.protocol.app.AppControlRequest
import renrevik.common.fundamental.protocol.payment.AlipayCreateOrderReply
import renrevik.common.fundamental.protocol.payment.CreateOrderRequest
import renrevik.common.fundamental.protocol.payment.ProductsReply
import renrevik.common.fundamental.protocol.payment.ProductsRequest
import renrevik.common.fundamental.protocol.payment.WechatCreateOrderReply
import renrevik.common.fundamental.protocol.statistics.DownloadReply
import renrevik.common.fundamental.protocol.statistics.DownloadRequest
import renrevik.common.fundamental.protocol.user.DeleteAccountReply
import renrevik.common.fundamental.protocol.user.DeleteAccountRequest
import renrevik.common.fundamental.protocol.user.LoginReply
import renrevik.common.fundamental.protocol.user.LoginRequest
import renrevik.common.fundamental.protocol.user.RegisterReply
import renrevik.common.fundamental.protocol.user.RegisterRequest
import renrevik.common.fundamental.protocol.user.VipDetailReply
import renrevik.common.fundamental.protocol.user.VipReply
import renrevik.common.fundamental.protocol.user.VipRequest

@OptIn(ExperimentalSerializationApi::class)
class AccountServer : AutoCloseable {
    class Account(val mobile: String, val password: String, var uniquely: String) {
        @Volatile var vip = false
        @Volatile var deadLine = ""
    }

    /** Registered accounts by mobile. */
    val accounts = ConcurrentHashMap<String, Account>()

    /** App control flags: payment on and trial off unless a test sets them. */
    @Volatile var payment = true
    @Volatile var trial = false
    @Volatile var advertise = false
    @Volatile var spare = false

    /** When set, every call fails with this message (status 500). */
    @Volatile var failure: String? = null

    /** Download reports received. */
    val downloads = AtomicInteger()

    /** Orders created, by kind ("alipay" or "wechat"). */
    val orders = ConcurrentHashMap<String, AtomicInteger>()

    val products = listOf(
        ProductsReply.Product(1, "月度会员", "一个月内使用全部功能", VipType.entries.first(), 12f, 18f),
        ProductsReply.Product(2, "年度会员", "一年内使用全部功能", VipType.entries.last(), 68f, 128f),
    )

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        route("/app/control", AppControlRequest.serializer()) {
            AppControlReply.serializer() answers AppControlReply(advertise, payment, trial, spare)
        }
        route("/statistics/download", DownloadRequest.serializer()) {
            downloads.incrementAndGet()
            DownloadReply.serializer() answers DownloadReply(true)
        }
        route("/user/register", RegisterRequest.serializer()) { req ->
            if (accounts.putIfAbsent(req.mobile, Account(req.mobile, req.password, req.uniquely)) != null) {
                throw BadRequest("该手机号已注册")
            }
            RegisterReply.serializer() answers RegisterReply(req.uniquely, req.mobile, false)
        }
        route("/user/login", LoginRequest.serializer()) { req ->
            val account = accounts[req.mobile]?.takeIf { it.password == req.password }
                ?: throw BadRequest("手机号或密码错误")
            account.uniquely = req.uniquely
            LoginReply.serializer() answers LoginReply(account.uniquely, account.mobile, account.mobile, "", account.vip)
        }
        route("/user/delete_account", DeleteAccountRequest.serializer()) { req ->
            if (accounts[req.mobile]?.password != req.password) throw BadRequest("手机号或密码错误")
            accounts.remove(req.mobile)
            DeleteAccountReply.serializer() answers DeleteAccountReply(true, "账号已注销")
        }
        route("/user/vip", VipRequest.serializer()) { req ->
            val account = bound(req.uniquely)
            VipReply.serializer() answers VipReply(account?.vip == true, account != null)
        }
        route("/user/vip_detail", VipRequest.serializer()) { req ->
            val account = bound(req.uniquely)
            VipDetailReply.serializer() answers VipDetailReply(account?.vip == true, account != null, account?.deadLine ?: "")
        }
        route("/payment/products", ProductsRequest.serializer()) {
            ProductsReply.serializer() answers ProductsReply(products)
        }
        route("/payment/alipay", CreateOrderRequest.serializer()) { req ->
            val n = order("alipay", req)
            // A real Alipay app-payment order string is signed with the merchant's key. This one
            // is fixed text whose sign field reads "unsigned", and only the order count in
            // biz_content changes from call to call.
            AlipayCreateOrderReply.serializer() answers AlipayCreateOrderReply("app_id=standin&biz_content=order-$n&sign=unsigned")
        }
        route("/payment/wechat", CreateOrderRequest.serializer()) { req ->
            val n = order("wechat", req)
            // WeChat Pay's app payment expects these fields to be signed by the merchant. Here the
            // app id, partner and sign are fixed texts, and only the nonce and prepay id carry the
            // order count.
            WechatCreateOrderReply.serializer() answers WechatCreateOrderReply(
                "wx-standin", "nonce-$n", "Sign=WXPay", "partner", "prepay-$n",
                (System.currentTimeMillis() / 1000).toString(), "unsigned",
            )
        }
    }

    fun start(): AccountServer = apply { server.start() }

    override fun close() = server.stop(0)

    private class BadRequest(message: String) : Exception(message)

    private class Reply<R>(val serializer: KSerializer<R>, val value: R) {
        fun bytes() = ProtoBuf.encodeToByteArray(serializer, value)
    }

    private infix fun <R> KSerializer<R>.answers(value: R) = Reply(this, value)

    private fun bound(uniquely: String) = accounts.values.firstOrNull { it.uniquely == uniquely }

    private fun order(kind: String, req: CreateOrderRequest): Int {
        if (products.none { it.id == req.productId }) throw BadRequest("商品不存在")
        return orders.getOrPut(kind) { AtomicInteger() }.incrementAndGet()
    }

    private fun <T> route(path: String, request: KSerializer<T>, answer: (T) -> Reply<*>) {
        server.createContext(path) { exchange ->
            val (status, body) = try {
                failure?.let { throw IllegalStateException(it) }
                200 to answer(ProtoBuf.decodeFromByteArray(request, exchange.requestBody.readBytes())).bytes()
            } catch (e: BadRequest) {
                400 to ProtoBuf.encodeToByteArray(BadReply.serializer(), BadReply(e.message ?: ""))
            } catch (e: Exception) {
                500 to ProtoBuf.encodeToByteArray(BadReply.serializer(), BadReply(e.message ?: "服务器错误"))
            }
            reply(exchange, status, body)
        }
    }

    private fun reply(exchange: HttpExchange, status: Int, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", "application/protobuf")
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
