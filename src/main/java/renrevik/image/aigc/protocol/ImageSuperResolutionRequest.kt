/*
 * Holds image bytes and an integer scale for a super-resolution request, comparing instances by
 * the array contents rather than by array identity.
 */
package renrevik.image.aigc.protocol

import kotlinx.serialization.Serializable

/**
 * SuperResolution，超分
 */
@Serializable
data class ImageSuperResolutionRequest(val image: ByteArray, val scale: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ImageSuperResolutionRequest

        if (!image.contentEquals(other.image)) return false
        return scale == other.scale
    }

    override fun hashCode(): Int {
        // Hashes the bytes by content, so two requests that are equal also hash equally.
        var result = image.contentHashCode()
        result = 31 * result + scale
        return result
    }
}
