/*
 * Wraps the service's user endpoints as suspend calls: register, login, account deletion, VIP
 * status and VIP detail. Each method packs its arguments into a request message and POSTs it
 * through the shared ktorClient to a path under SERVICE_URL, with a ProtoBuf content type. Any
 * status other than 200 OK is handled by reading the body as a BadReply and throwing a
 * ServiceException with its message. A 200 body is read as the method's own reply type. The
 * methods keep no state beyond the shared client, so they may be called in any order.
 */
package renrevik.common.fundamental.service

import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import renrevik.common.basic.exception.ServiceException
import renrevik.common.fundamental.protocol.BadReply
import renrevik.common.fundamental.protocol.user.DeleteAccountReply
import renrevik.common.fundamental.protocol.user.DeleteAccountRequest
import renrevik.common.fundamental.protocol.user.LoginReply
import renrevik.common.fundamental.protocol.user.LoginRequest
import renrevik.common.fundamental.protocol.user.RegisterReply
import renrevik.common.fundamental.protocol.user.RegisterRequest
import renrevik.common.fundamental.protocol.user.VipDetailReply
import renrevik.common.fundamental.protocol.user.VipReply
import renrevik.common.fundamental.protocol.user.VipRequest
import renrevik.common.fundamental.service.client.SERVICE_URL
import renrevik.common.fundamental.service.client.ktorClient

/**
 * Stateless singleton; callers must be inside a coroutine, and each call suspends until the reply
 * body has been read.
 */
object UserService {
    suspend fun register(packageName: String, uniquely: String, mobile: String, password: String): RegisterReply {
        val req = RegisterRequest(
            packageName = packageName,
            uniquely = uniquely,
            mobile = mobile,
            password = password
        )

        // The content type is set before the body so that req is sent as ProtoBuf; every method
        // below follows the same sequence.
        val resp = ktorClient.post("$SERVICE_URL/user/register") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(req)
        }

        // Only exactly 200 counts as success, so a 201 or 204 from the server also takes this
        // error path and has its body read as a BadReply.
        if (resp.status != HttpStatusCode.OK) {
            throw ServiceException(resp.body<BadReply>().message)
        }

        // Reached only on 200 OK; the same body is decoded into RegisterReply instead.
        return resp.body<RegisterReply>()
    }

    suspend fun login(packageName: String, uniquely: String, mobile: String, password: String): LoginReply {
        val req = LoginRequest(
            packageName = packageName,
            uniquely = uniquely,
            mobile = mobile,
            password = password
        )

        val resp = ktorClient.post("$SERVICE_URL/user/login") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(req)
        }

        if (resp.status != HttpStatusCode.OK) {
            throw ServiceException(resp.body<BadReply>().message)
        }

        return resp.body<LoginReply>()
    }

    /**
     * Unlike register and login, no uniquely value is sent; the request carries only packageName,
     * mobile and password.
     */
    suspend fun deleteAccount(packageName: String, mobile: String, password: String): DeleteAccountReply {
        val req = DeleteAccountRequest(
            packageName = packageName,
            mobile = mobile,
            password = password
        )

        val resp = ktorClient.post("$SERVICE_URL/user/delete_account") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(req)
        }

        if (resp.status != HttpStatusCode.OK) {
            throw ServiceException(resp.body<BadReply>().message)
        }

        return resp.body<DeleteAccountReply>()
    }

    suspend fun vip(packageName: String, uniquely: String): VipReply {
        val req = VipRequest(
            packageName = packageName,
            uniquely = uniquely
        )

        val resp = ktorClient.post("$SERVICE_URL/user/vip") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(req)
        }

        if (resp.status != HttpStatusCode.OK) {
            throw ServiceException(resp.body<BadReply>().message)
        }

        return resp.body<VipReply>()
    }

    suspend fun vipDetail(packageName: String, uniquely: String): VipDetailReply {
        // Sends the same VipRequest as vip; only the endpoint path and the decoded reply type,
        // VipDetailReply, differ.
        val req = VipRequest(
            packageName = packageName,
            uniquely = uniquely
        )

        val resp = ktorClient.post("$SERVICE_URL/user/vip_detail") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(req)
        }

        if (resp.status != HttpStatusCode.OK) {
            throw ServiceException(resp.body<BadReply>().message)
        }

        return resp.body<VipDetailReply>()
    }
}
