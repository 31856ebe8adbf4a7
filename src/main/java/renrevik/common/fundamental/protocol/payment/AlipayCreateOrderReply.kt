/*
 * Serializable reply carrying a single sign string for an Alipay order creation.
 */
package renrevik.common.fundamental.protocol.payment

import kotlinx.serialization.Serializable

@Serializable
data class AlipayCreateOrderReply(
    val sign: String
)
