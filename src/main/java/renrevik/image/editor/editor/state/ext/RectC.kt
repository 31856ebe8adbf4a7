/*
 * Holds the four corners and center of a possibly rotated rectangle, and derives its axis-aligned
 * bounding box from the corners; contains and toRect use only that box.
 */
package renrevik.image.editor.editor.state.ext

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

/**
 * The bounds are computed once at construction, so copy() with new corners keeps the old bounds
 * unless they are passed as well.
 */
data class RectC(
    val topLeft: Offset = Offset.Zero,
    val topRight: Offset = Offset.Zero,
    val bottomRight: Offset = Offset.Zero,
    val bottomLeft: Offset = Offset.Zero,
    val center: Offset = Offset.Zero,
    val left: Float = minOf(minOf(topLeft.x, bottomLeft.x), minOf(topRight.x, bottomRight.x)),
    val right: Float = maxOf(maxOf(topLeft.x, bottomLeft.x), maxOf(topRight.x, bottomRight.x)),
    val top: Float = minOf(minOf(topLeft.y, bottomLeft.y), minOf(topRight.y, bottomRight.y)),
    val bottom: Float = maxOf(maxOf(topLeft.y, bottomLeft.y), maxOf(topRight.y, bottomRight.y))
) {
    fun contains(r: RectC): Boolean {
        // A box with zero width or height contains nothing, and shared edges count as inside.
        return left < right && top < bottom && left <= r.left && top <= r.top && right >= r.right && bottom >= r.bottom
    }

    fun toRect(): Rect {
        return Rect(left, top, right, bottom)
    }
}
