/*
 * Serializable reply with the same two flags as VipDetailReply but no deadLine.
 */
package renrevik.common.fundamental.protocol.user

import kotlinx.serialization.Serializable

@Serializable
data class VipReply(
    val isVip: Boolean,
    val isBind: Boolean,
)
