package renrevik.image.aigc.protocol

import kotlinx.serialization.Serializable

/**
 * ID photo: the photo and the size in pixels of the person cut-out to answer.
 */
@Serializable
class IDPhotoRequest(val image: ByteArray, val width: Int, val height: Int)
