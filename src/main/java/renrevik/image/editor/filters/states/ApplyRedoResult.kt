/*
 * Shows a redone bitmap as both base and current image, advances the cache index by one and
 * dismisses the process dialog.
 */
package renrevik.image.editor.filters.states

import android.graphics.Bitmap
import renrevik.common.basic.widget.ProcessDialogStatus

suspend fun ImageFiltersState.applyRedoResult(bitmap: Bitmap) {
    imageBitmap = bitmap
    currentImageBitmap = bitmap
    cacheIndex++
    processStatus = ProcessDialogStatus.Dismiss
}
