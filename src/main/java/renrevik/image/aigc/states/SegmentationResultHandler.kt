/*
 * Stores a finished segmentation in the state, where CleanerMapCollector later draws it into the
 * mask, and then dismisses the processing status.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.graphics.ImageBitmap

import renrevik.common.basic.widget.ProcessDialogStatus

internal class SegmentationResultHandler(
    private val state: LamaCleanerState,
) {

    fun handle(segmentation: ImageBitmap) {
        state.segmentationImageBitmap = segmentation
        state.processing = ProcessDialogStatus.Dismiss
    }
}
