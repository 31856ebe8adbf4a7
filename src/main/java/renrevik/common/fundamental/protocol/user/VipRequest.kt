/*
 * Serializable request carrying a packageName and the uniquely string as its fields.
 */
package renrevik.common.fundamental.protocol.user

import kotlinx.serialization.Serializable

@Serializable
data class VipRequest(
    val packageName: String,
    val uniquely: String,
)
