/*
 * Stores a frame box as its four edge midpoints plus center, and derives its size and bounding
 * rectangle from them.
 */
package renrevik.image.editor.frame.entity

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

data class ImageFrameBoxCoordinate(
    val topCenter: Offset,
    val rightCenter: Offset,
    val bottomCenter: Offset,
    val leftCenter: Offset,
    val center: Offset,
) {
    val width: Float
        get() = (rightCenter - leftCenter).getDistance()

    val height: Float
        get() = (bottomCenter - topCenter).getDistance()

    fun toRect(): Rect {
        // Uses only x from the side midpoints and y from the top and bottom ones.
        return Rect(leftCenter.x, topCenter.y, rightCenter.x, bottomCenter.y)
    }
}
