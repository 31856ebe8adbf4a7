/*
 * Provides Compose modifiers that report multi-touch zoom, rotation and pan to a callback for each
 * pointer event, and that paint a white and light-grey checkerboard behind content to mark
 * transparency. The checkerboard is also a DrawScope extension, so other draw blocks can call it
 * directly.
 */
package renrevik.image.editor.editor.widget.extension

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import kotlin.math.roundToInt

/**
 * Target cell size in pixels; the actual size is stretched so that a whole number of cells fills
 * the area exactly.
 */
private const val IDEAL_SPACE_WIDTH = 20f
private const val IDEAL_SPACE_HEIGHT = 25f

fun Modifier.gestureTransformable(
    onTransformable: (zoom: Float, rotation: Float, pan: Offset) -> Unit,
): Modifier = then(
    Modifier.pointerInput(key1 = Unit) {
        // The Unit key keeps this detector running across recompositions, and each new gesture
        // starts again after every pointer lifts.
        awaitEachGesture {
            awaitFirstDown()

            // Runs at least once after the first down and stops after an event with no pressed
            // pointer; each call gets that event's own deltas, not running totals.
            do {
                val event = awaitPointerEvent()
                onTransformable(
                    event.calculateZoom(),
                    event.calculateRotation(),
                    event.calculatePan(),
                )
            } while (event.changes.any { it.pressed })
        }
    },
)

fun Modifier.withTransparentBackground(): Modifier = drawBehind {
    drawTransparentBackground()
}

// Draws a checkerboard pattern used to indicate transparent areas.
fun DrawScope.drawTransparentBackground() {
    val lightColor: Color = Color.White
    val darkColor = Color(0xFFDDDDDD)
    // For example, a width of 110 gives 5.5, which rounds to 6 cells of about 18.33 px each; a
    // width under 10 px rounds to 0 and nothing is drawn.
    val horizontalSegmentCount = (size.width / IDEAL_SPACE_WIDTH).roundToInt()
    val verticalSegmentCount = (size.height / IDEAL_SPACE_HEIGHT).roundToInt()
    val segmentWidthSize = size.width / horizontalSegmentCount
    val segmentHeightSize = size.height / verticalSegmentCount
    for (y in 0 until verticalSegmentCount) {
        for (x in 0 until horizontalSegmentCount) {
            val topLeftX = x * segmentWidthSize
            val topLeftY = y * segmentHeightSize
            // Alternating parity makes neighbouring cells differ, and the cell at (0, 0) is light.
            val squareColor = when ((x + y) % 2) {
                0 -> lightColor
                else -> darkColor
            }
            drawRect(
                color = squareColor,
                topLeft = Offset(x = topLeftX, y = topLeftY),
                size = Size(segmentWidthSize, segmentHeightSize),
            )
        }
    }
}
