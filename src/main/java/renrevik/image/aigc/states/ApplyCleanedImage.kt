/*
 * Swaps a cleaned bitmap into the state: caches it, clears the canvas, shows it and dismisses the
 * progress dialog.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.graphics.ImageBitmap
import renrevik.common.basic.widget.ProcessDialogStatus

internal fun LamaCleanerState.applyCleanedImage(bitmap: ImageBitmap) {
    cacheImage(bitmap)
    canvasClear()
    imageBitmap = bitmap
    processing = ProcessDialogStatus.Dismiss
}
