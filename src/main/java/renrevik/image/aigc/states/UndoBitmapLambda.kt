/*
 * Final step of undo: shows the decoded bitmap and steps the cache index back.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.graphics.ImageBitmap
import renrevik.common.basic.widget.ProcessDialogStatus

/**
 * 撤销操作
 */
private class UndoBitmapLambda(
    private val state: LamaCleanerState
) : suspend (ImageBitmap) -> Unit {
    override suspend operator fun invoke(bitmap: ImageBitmap) {
        // Moves only once a bitmap arrives, so an exception earlier in the chain leaves the index
        // unchanged.
        state.cacheIndex--
        state.imageBitmap = bitmap
        state.canvasClear()
        state.processing = ProcessDialogStatus.Dismiss
    }
}
