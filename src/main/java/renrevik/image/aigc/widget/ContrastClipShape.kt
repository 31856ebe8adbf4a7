/*
 * Clips content to its layout rectangle with the right edge moved by a shared offset, which is
 * read each time an outline is created; a negative offset hides the right part, and zero keeps the
 * full rectangle.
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

internal class ContrastClipShape(
    private val offsetX: MutableIntState
) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val rect = size.toRect()

        val newBound = Rect(
            left = rect.left,
            right = rect.right + offsetX.intValue,
            top = rect.top,
            bottom = rect.bottom
        )
        return Outline.Rectangle(rect = newBound)
    }
}
