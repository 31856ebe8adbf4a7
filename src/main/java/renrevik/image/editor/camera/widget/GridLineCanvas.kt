/*
 * Draws a dashed white composition overlay on a Compose Canvas, choosing the pattern from a
 * GridState: rule-of-thirds lines, three diagonal lines, or a spiral of quarter arcs whose radii
 * shrink by a factor of 1.618. Every coordinate is recomputed from the canvas size on each draw,
 * so the overlay fits whatever size the modifier gives it. Off returns before any Canvas is
 * emitted, so nothing is drawn for it.
 */
package renrevik.image.editor.camera.widget

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke

@Composable
fun CameraLine(modifier: Modifier, gridLine: GridState) {
    if (gridLine == GridState.Off) return

    // Dashes are 10 px on and 20 px off, starting at each line's beginning; every line and arc
    // below reuses this one effect.
    val pathEffect = PathEffect.dashPathEffect(intervals = floatArrayOf(10f, 20f), phase = 0f)

    Canvas(modifier = modifier) {
        val gridColor = Color.White
        when (gridLine) {
            GridState.RuleOfThirds -> {
                // Example: a 900×1200 canvas gives verticals at x 300 and 600 and horizontals at y
                // 400 and 800.
                val v1 = size.width / 3
                val v2 = v1 * 2
                val h1 = size.height / 3
                val h2 = h1 * 2
                
                // Vertical lines splitting the frame into 3 columns
                drawLine(gridColor, Offset(v1, 0f), Offset(v1, size.height), strokeWidth = 1.5f, pathEffect = pathEffect)
                drawLine(gridColor, Offset(v2, 0f), Offset(v2, size.height), strokeWidth = 1.5f, pathEffect = pathEffect)
                
                // Horizontal lines splitting the frame into 3 rows
                drawLine(gridColor, Offset(0f, h1), Offset(size.width, h1), strokeWidth = 1.5f, pathEffect = pathEffect)
                drawLine(gridColor, Offset(0f, h2), Offset(size.width, h2), strokeWidth = 1.5f, pathEffect = pathEffect)
            }
            GridState.GoldenRatio -> {
                // h1 is one third down and h2 one third up from the bottom, so a 1200-high canvas
                // gives 400 and 800.
                val h1 = size.height / 3
                val h2 = size.height - h1
                
                // This runs from the top-left corner to the right edge at h1, the next from the
                // bottom-right corner to the left edge at h2, and the last along the top-right to
                // bottom-left diagonal.
                drawLine(gridColor, Offset(0f, 0f), Offset(size.width, h1), strokeWidth = 1.5f, pathEffect = pathEffect)
                drawLine(gridColor, Offset(size.width, size.height), Offset(0f, h2), strokeWidth = 1.5f, pathEffect = pathEffect)
                drawLine(gridColor, Offset(size.width, 0f), Offset(0f, size.height), strokeWidth = 1.5f, pathEffect = pathEffect)
            }
            GridState.Spiral -> {
                // Approximate golden spiral using dashed quarter arcs
                val padding = 50f
                // The spiral's box is the canvas width less 50 px per side, with height width ×
                // phi, centred vertically by top; a 400 px wide canvas gives width 300 and height
                // about 485.4.
                val width = size.width - padding * 2
                val phi = 1.618f
                val height = width * phi
                val top = (size.height - height) / 2f

                // Compose measures angles clockwise from 3 o'clock, so this arc is centred on the
                // box's left edge, r1 above its bottom, and ends at the bottom-left corner.
                val r1 = width 
                drawArc(
                    color = gridColor,
                    startAngle = 0f,
                    sweepAngle = 90f,
                    useCenter = false,
                    topLeft = Offset(padding, size.height - r1 - top) - Offset(r1, r1),
                    size = Size(r1 * 2, r1 * 2),
                    style = Stroke(width = 1.5f, pathEffect = pathEffect)
                )

                // width × phi − width equals width × 0.618, about 185.4 for width 300; the arc's
                // centre sits r2 in from the right and r2 below the top.
                val r2 = (width * phi) - (width)
                drawArc(
                    color = gridColor,
                    startAngle = 270f,
                    sweepAngle = 90f,
                    useCenter = false,
                    topLeft = Offset(size.width - padding - r2, top + r2) - Offset(r2, r2),
                    size = Size(r2 * 2, r2 * 2),
                    style = Stroke(width = 1.5f, pathEffect = pathEffect)
                )

                // Each later radius divides the previous by phi, e.g. 185.4 → 114.6 → 70.8, while
                // start angles step 270°, 180°, 90°, 0°, 270°.
                val r3 = r2 / phi
                drawArc(
                    color = gridColor,
                    startAngle = 180f,
                    sweepAngle = 90f,
                    useCenter = false,
                    topLeft = Offset(r3 + padding, top + r3) - Offset(r3, r3),
                    size = Size(r3 * 2, r3 * 2),
                    style = Stroke(width = 1.5f, pathEffect = pathEffect)
                )
                
                val r4 = r3 / phi
                val center4 = Offset(r4 + padding, top + phi * r4)
                drawArc(
                    color = gridColor,
                    startAngle = 90f,
                    sweepAngle = 90f,
                    useCenter = false,
                    topLeft = center4 - Offset(r4, r4),
                    size = Size(r4 * 2, r4 * 2),
                    style = Stroke(width = 1.5f, pathEffect = pathEffect)
                )
                
                // r7 and r8 only shift the centres of the last two arcs, which are drawn with r5
                // and r6.
                val r5 = r4 / phi
                val r6 = r5 / phi
                val r7 = r6 / phi
                val r8 = r7 / phi
                val center5 = center4 + Offset(0f, r7 + r8)
                drawArc(
                    color = gridColor,
                    startAngle = 0f,
                    sweepAngle = 90f,
                    useCenter = false,
                    topLeft = center5 - Offset(r5, r5),
                    size = Size(r5 * 2, r5 * 2),
                    style = Stroke(width = 1.5f, pathEffect = pathEffect)
                )
                
                val center6 = center5 + Offset(r8 + r8 / phi, 0f)
                 drawArc(
                    color = gridColor,
                    startAngle = 270f,
                    sweepAngle = 90f,
                    useCenter = false,
                    topLeft = center6 - Offset(r6, r6),
                    size = Size(r6 * 2, r6 * 2),
                    style = Stroke(width = 1.5f, pathEffect = pathEffect)
                )
            }
            // Off already returned above; this branch keeps the when covering every GridState.
            GridState.Off -> Unit
        }
    }
}
