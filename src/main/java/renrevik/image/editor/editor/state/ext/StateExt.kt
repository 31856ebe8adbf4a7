/*
 * Geometry helpers that rotate a point about the origin and wrap an axis-aligned Rect as a RectC.
 */
package renrevik.image.editor.editor.state.ext

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import kotlin.math.cos
import kotlin.math.sin

fun Offset.rotateBy(angle: Float): Offset {
    // Degrees to radians; rotating (1, 0) by 90 gives about (0, 1).
    val angleInRadians = angle * Math.PI / 180
    val cosTheta = cos(angleInRadians)
    val sinTheta = sin(angleInRadians)
    return Offset(
        (x * cosTheta - y * sinTheta).toFloat(),
        (x * sinTheta + y * cosTheta).toFloat()
    )
}

fun Rect.toRectC(): RectC {
    return RectC(this.topLeft, this.topRight, this.bottomRight, this.bottomLeft, this.center)
}
