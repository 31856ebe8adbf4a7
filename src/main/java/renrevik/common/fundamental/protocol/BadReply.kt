/*
 * Serializable reply type whose only content is one message string.
 */
package renrevik.common.fundamental.protocol

import kotlinx.serialization.Serializable

@Serializable
data class BadReply(
    val message: String,
)
