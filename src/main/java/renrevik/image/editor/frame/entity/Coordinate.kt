/*
 * Parses two serialized strings into an ImageFrameBoxCoordinate made of a center point and four
 * corner points.
 */
package renrevik.image.editor.frame.entity

import androidx.compose.ui.geometry.Offset
import kotlinx.serialization.Serializable

@Serializable
data class Coordinate(
    val data: String,
    val center: String,
) {
    /**
     * Example: data "0-0,10-0,10-4,0-4" gives topCenter (5,0), rightCenter (10,2), bottomCenter
     * (5,4) and leftCenter (0,2).
     */
    fun toBoxCoordinate(): ImageFrameBoxCoordinate {
        // center reads as "x,y", and only its first two comma parts are used.
        val centerOffsetArray = center.split(",")
        val centerOffset = Offset(centerOffsetArray[0].toFloat(), centerOffsetArray[1].toFloat())

        // data lists corners as comma-separated "x-y" pairs ordered top-left, top-right,
        // bottom-right, bottom-left; a short list or non-number throws.
        val coordinates = data.split(",")
        val values = coordinates[0].split("-")
        val topLeftOffset = Offset(values[0].toFloat(), values[1].toFloat())

        val values2 = coordinates[1].split("-")
        val topRightOffset = Offset(values2[0].toFloat(), values2[1].toFloat())

        val values3 = coordinates[2].split("-")
        val bottomRightOffset = Offset(values3[0].toFloat(), values3[1].toFloat())

        val values4 = coordinates[3].split("-")
        val bottomLeftOffset = Offset(values4[0].toFloat(), values4[1].toFloat())

        // The box is kept by the middles of its four edges.
        return ImageFrameBoxCoordinate(
            topCenter = (topLeftOffset + topRightOffset) / 2f,
            rightCenter = (topRightOffset + bottomRightOffset) / 2f,
            bottomCenter = (bottomRightOffset + bottomLeftOffset) / 2f,
            leftCenter = (bottomLeftOffset + topLeftOffset) / 2f,
            center = centerOffset,
        )
    }
}
