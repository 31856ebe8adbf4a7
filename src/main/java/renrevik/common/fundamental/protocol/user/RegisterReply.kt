/*
 * Serializable data holding uniquely, mobile and an isVip flag.
 */
package renrevik.common.fundamental.protocol.user

import kotlinx.serialization.Serializable

@Serializable
data class RegisterReply(
        val uniquely: String,
        val mobile: String,
        val isVip: Boolean
)
