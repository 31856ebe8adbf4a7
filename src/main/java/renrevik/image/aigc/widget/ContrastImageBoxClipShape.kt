/*
 * Clips to the full area with its right side moved by offsetX pixels, so a negative value hides a
 * strip on the right. The state is read each time an outline is built.
 */
package renrevik.image.aigc.widget

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * 对比图裁剪
 * 只切割右侧
 */
class ContrastImageBoxClipShape(private val offsetX: MutableIntState) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density,): Outline {
        val rect = size.toRect()
        // With a width of 1000 and an offsetX of -300, the rectangle spans 0 to 700; an offsetX of
        // 0 keeps the whole area.
        return Outline.Rectangle(
            Rect(
                left = rect.left, top = rect.top, right = rect.right + offsetX.intValue, bottom = rect.bottom
            )
        )
    }
}
