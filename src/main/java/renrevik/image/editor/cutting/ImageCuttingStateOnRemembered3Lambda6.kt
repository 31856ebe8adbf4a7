/*
 * Stores each size it is invoked with into state.imageSize, replacing the earlier value.
 */
package renrevik.image.editor.cutting

import androidx.compose.ui.unit.IntSize

@Suppress("ClassNaming")
private class `ImageCuttingStateOnRemembered3Lambda6`(
    private val state: ImageCuttingState,
) : suspend (IntSize) -> Unit {
    override suspend fun invoke(size: IntSize) {
        state.imageSize = size
    }
}
