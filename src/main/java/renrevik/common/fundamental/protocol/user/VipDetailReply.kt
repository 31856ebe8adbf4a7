/*
 * Serializable reply carrying the isVip and isBind flags plus a deadLine string.
 */
package renrevik.common.fundamental.protocol.user

import kotlinx.serialization.Serializable

@Serializable
data class VipDetailReply(
    val isVip: Boolean,
    val isBind: Boolean,
    val deadLine: String,
)
