/*
 * Reports a segmentation failure by switching the state's processing status to a fixed message.
 */
package renrevik.image.aigc.states

import renrevik.common.basic.widget.ProcessDialogStatus

internal class SegmentationErrorHandler(
    private val state: LamaCleanerState,
) {

    fun handle() {
        state.processing = ProcessDialogStatus.Message("分割出现错误")
    }
}
