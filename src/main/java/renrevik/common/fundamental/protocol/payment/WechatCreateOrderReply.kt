/*
 * Serializable reply for a created WeChat order, carrying identifiers, a nonce, a timestamp and a
 * signature as strings.
 */
package renrevik.common.fundamental.protocol.payment

import kotlinx.serialization.Serializable

@Serializable
data class WechatCreateOrderReply(
    val appId: String,
    val nonceStr: String,
    val packageValue: String,
    val partnerId: String,
    val prepayId: String,
    val timestamp: String,
    val sign: String,
)
