/*
 * Maps a measured size to a grid size from state.cuttingStatus: Four or Nine give a width-by-width
 * square, and Six gives a height of two thirds of the width.
 */
package renrevik.image.editor.cutting

import androidx.compose.ui.unit.IntSize

@Suppress("ClassNaming")
private class `ImageCuttingStateOnRemembered2Lambda4`(
    private val state: ImageCuttingState,
) : suspend (CuttingStatus, IntSize) -> IntSize {
    override suspend fun invoke(status: CuttingStatus, size: IntSize): IntSize = with(size) {
        when (state.cuttingStatus) {
            CuttingStatus.Four, CuttingStatus.Nine -> {
                IntSize(width, width)
            }

            CuttingStatus.Six -> {
                // toInt truncates, so width 300 gives 300x200 and width 100 gives 66.67, then 66.
                IntSize(width, (width / 3f * 2f).toInt())
            }
        }
    }
}
