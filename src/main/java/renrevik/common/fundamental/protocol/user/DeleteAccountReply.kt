/*
 * Serializable result of an account deletion, carrying a success flag and a message.
 */
package renrevik.common.fundamental.protocol.user

import kotlinx.serialization.Serializable

@Serializable
data class DeleteAccountReply(
    val success: Boolean,
    val message: String,
)
