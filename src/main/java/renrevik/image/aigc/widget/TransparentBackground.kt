/*
 * Paints a checkerboard behind composable content to show transparency. The modifier hooks the
 * drawing into the draw-behind phase, and the drawing routine divides the canvas into a whole
 * number of cells near 20 by 25 px.
 */
package renrevik.image.aigc.widget

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.roundToInt

private const val IDEAL_SPACE_WIDTH = 20f
private const val IDEAL_SPACE_HEIGHT = 25f

/**
 * Runs on each draw of the modified element, before its own content.
 */
fun Modifier.withTransparentBackground() = this.drawBehind {
    drawTransparentBackground()
}

// Draws a white/gray checkerboard whose cells are stretched to fill the whole size exactly.
fun DrawScope.drawTransparentBackground() {
    val gray = Color(0xFFDDDDDD)
    val white = Color.White

    // Example: a width of 110 gives 5.5, which rounds to 6 cells of about 18.33 px each. Below 10
    // px the count rounds to 0, and no cells are drawn.
    val widthCount = (size.width / IDEAL_SPACE_WIDTH).roundToInt()
    val heightCount = (size.height / IDEAL_SPACE_HEIGHT).roundToInt()
    val width = size.width / widthCount
    val height = size.height / heightCount

    for (index in 0 until heightCount) {
        for (j in 0 until widthCount) {
            val left = j * width
            val top = index * height
            drawRect(
                color = if ((j + index) % 2 == 0) white else gray,
                topLeft = Offset(left, top),
                size = Size(width, height),
            )
        }
    }
}
