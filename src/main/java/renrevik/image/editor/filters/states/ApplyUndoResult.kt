/*
 * Shows an undone bitmap as both base and current image, moves the cache index back by one and
 * dismisses the process dialog.
 */
package renrevik.image.editor.filters.states

import android.graphics.Bitmap
import renrevik.common.basic.widget.ProcessDialogStatus

suspend fun ImageFiltersState.applyUndoResult(bitmap: Bitmap) {
    imageBitmap = bitmap
    currentImageBitmap = bitmap
    cacheIndex--
    processStatus = ProcessDialogStatus.Dismiss
}
