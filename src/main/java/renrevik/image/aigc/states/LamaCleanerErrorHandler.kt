/*
 * Switches the state's progress dialog to a fixed error message.
 */
package renrevik.image.aigc.states

import renrevik.common.basic.widget.ProcessDialogStatus

internal fun LamaCleanerState.showCleanError() {
    processing = ProcessDialogStatus.Message("擦除出现错误")
}
