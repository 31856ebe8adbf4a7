/*
 * Serializable login reply holding the user's profile strings plus a Boolean VIP flag, encoded
 * with kotlinx.serialization.
 */
package renrevik.common.fundamental.protocol.user

import kotlinx.serialization.Serializable

@Serializable
data class LoginReply(
    val uniquely: String,
    val mobile: String,
    val name: String,
    val introduction: String,
    val isVip: Boolean
)
