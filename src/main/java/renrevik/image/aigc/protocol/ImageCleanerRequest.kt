package renrevik.image.aigc.protocol

import kotlinx.serialization.Serializable

/**
 * Cleaner: the image, and a mask of the same size whose opaque pixels are to be painted over.
 */
@Serializable
class ImageCleanerRequest(val image: ByteArray, val mask: ByteArray)
