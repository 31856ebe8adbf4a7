package renrevik.image.aigc.protocol

import kotlinx.serialization.Serializable

/**
 * One image to process (remove background, face restoration, deoldify).
 */
@Serializable
class ImageSingleRequest(val image: ByteArray)
