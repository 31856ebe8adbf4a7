/*
 * Multiplies both sides of the remembered size by one factor, which keeps its aspect ratio, so
 * neither side ends up below the grid's.
 */
package renrevik.image.editor.cutting

import androidx.compose.ui.unit.IntSize
import kotlin.math.max

// Scales the first size so that it covers the second one.
@Suppress("ClassNaming")
private class `ImageCuttingStateOnRemembered3Lambda5` : suspend (IntSize, IntSize) -> IntSize {
    override suspend fun invoke(
        remembered: IntSize,
        gridSize: IntSize,
    ): IntSize {
        // The larger ratio wins: for remembered 400x200 and grid 300x300 the ratios are 0.75 and
        // 1.5, so the scale is 1.5 and the result is 600x300.
        val scale = max(
            a=gridSize.width.toFloat()/remembered.width.toFloat(),
            b=gridSize.height.toFloat()/remembered.height.toFloat(),
        )
        // toInt drops any fraction after scaling, so each side is rounded toward zero.
        val imageWidth = (remembered.width.toFloat()*scale).toInt()
        val imageHeight = (remembered.height.toFloat()*scale).toInt()
        return IntSize(width=imageWidth, height=imageHeight)
    }
}
