/*
 * Reports a failed image load by replacing the processing status with a fixed message.
 */
package renrevik.image.aigc.states

import renrevik.common.basic.widget.ProcessDialogStatus

internal suspend fun onRememberedError(state: LamaCleanerState) {
    state.processing = ProcessDialogStatus.Message("图片解析错误")
}
