/*
 * Lists the four states ProcessDialog can show; only Message carries data, its text.
 */
package renrevik.common.basic.widget

sealed interface ProcessDialogStatus {
    data class Message(val msg: String) : ProcessDialogStatus
    data object Processing : ProcessDialogStatus
    data object Failed : ProcessDialogStatus
    data object Dismiss : ProcessDialogStatus
}
