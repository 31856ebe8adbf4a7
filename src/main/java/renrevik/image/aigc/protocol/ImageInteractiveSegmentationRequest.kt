package renrevik.image.aigc.protocol

import kotlinx.serialization.Serializable

/**
 * Interactive segmentation: the image and the points tapped on it, in image pixels.
 */
@Serializable
class ImageInteractiveSegmentationRequest(val image: ByteArray, val points: List<Point>) {
    @Serializable
    data class Point(val x: Int, val y: Int)
}
