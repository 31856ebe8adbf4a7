/*
 * Records a loaded bitmap's pixel dimensions as imageSize and stores the bitmap. Only after both
 * are set does it dismiss the processing status.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntSize
import renrevik.common.basic.widget.ProcessDialogStatus

internal suspend fun onRememberedImage(bitmap: ImageBitmap, state: LamaCleanerState) {
    state.imageSize = IntSize(width = bitmap.width, height = bitmap.height)
    state.imageBitmap = bitmap
    state.processing = ProcessDialogStatus.Dismiss
}
