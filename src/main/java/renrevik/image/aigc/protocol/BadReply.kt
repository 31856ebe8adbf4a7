package renrevik.image.aigc.protocol

import kotlinx.serialization.Serializable

/**
 * The AI service's error body: the message shown to the user.
 */
@Serializable
data class BadReply(val message: String)
