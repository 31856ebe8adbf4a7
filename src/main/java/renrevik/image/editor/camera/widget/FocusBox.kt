/*
 * Shows a tap-to-focus indicator. A Box catches taps, stores the tap position in remembered state
 * and passes it to onFocus. While the caller's focused flag is true, it draws four white corner
 * brackets on a 64.dp canvas centered on the last tap. Turning focused on animates the scale from
 * 1 toward 0.8, so the brackets shrink into place.
 */
package renrevik.image.editor.camera.widget

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

/**
 * The tap offset is in the Box's own coordinates, the same space the canvas offset uses. onFocus
 * fires on every tap, whether or not focused is already true.
 */
@Composable
fun FocusBox(
    modifier: Modifier,
    focused: Boolean,
    onFocus: (tapOffset: Offset) -> Unit
) {
    val boxSize = 64.dp
    val lineColor = Color.White
    // This width is in raw pixels, not dp, so the stroke keeps the same pixel width at any density
    // while the box grows with density.
    val lineThickness = 6f
    val transformRatio = 0.8f
    // Before any tap this stays at Offset.Zero, so a focused state set with no tap centers the
    // brackets on the Box's top-left corner.
    var focusOffset by remember { mutableStateOf(Offset.Zero) }

    // The Canvas exists only while focused, so only the shrink from 1 to 0.8 is visible; the
    // return to 1 runs while nothing is drawn.
    val transform by animateFloatAsState(
        targetValue = if (focused) transformRatio else 1f,
        label = "focusScale"
    )
    // Half the box edge in pixels. At density 3, 64.dp is 192 px and this is 96, so a tap at (300,
    // 400) puts the box's top-left at (204, 304).
    val translate = with(LocalDensity.current) { boxSize.toPx() / 2 }

    Box(
        modifier = modifier.pointerInput(Unit) {
            // The Unit key keeps one gesture coroutine alive across recompositions instead of
            // restarting it each time.
            detectTapGestures(
                onTap = { tapOffset ->
                    focusOffset = tapOffset
                    onFocus(tapOffset)
                }
            )
        },
        contentAlignment = Alignment.TopStart
    ) {
        // The brackets are drawn only while focused is true.
        if (focused) {
            // Scale comes after offset and pivots on the box center, so the shrink stays centered
            // on the tap. Corner arms are sized from the height less 20.dp: at density 3, 192 / 2 -
            // 60 = 36 px.
            Canvas(
                modifier = Modifier
                    .size(boxSize)
                    .offset {
                        // center the box on the tapped point
                        IntOffset(
                            (focusOffset.x - translate).toInt(),
                            (focusOffset.y - translate).toInt(),
                        )
                    }
                    .scale(transform),
                onDraw = {
                    val path = Path()
                    // length of each corner bracket arm
                    val l = (size.height) / 2 - 20.dp.toPx()
                    val w = size.width
                    val h = size.height
                    val stroke = Stroke(width = lineThickness)
                    path.moveTo(x = 0f, y = l)
                    path.lineTo(x = 0f, y = 0f)
                    path.lineTo(x = l, y = 0f)
                    drawPath(
                        path = path,
                        color = lineColor,
                        style = stroke
                    )

                    path.reset()
                    path.moveTo(x = w - l, y = 0f)
                    path.lineTo(x = w, y = 0f)
                    path.lineTo(x = w, y = l)
                    drawPath(
                        path = path,
                        color = lineColor,
                        style = stroke
                    )

                    path.reset()
                    path.moveTo(x = w, y = h - l)
                    path.lineTo(x = w, y = h)
                    path.lineTo(x = w - l, y = h)
                    drawPath(
                        path = path,
                        color = lineColor,
                        style = stroke
                    )

                    path.reset()
                    path.moveTo(x = l, y = h)
                    path.lineTo(x = 0f, y = h)
                    path.lineTo(x = 0f, y = h - l)
                    drawPath(
                        path = path,
                        color = lineColor,
                        style = stroke
                    )
                }
            )
        }
    }
}
