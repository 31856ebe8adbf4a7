/*
 * Shows a confirm-before-leaving dialog only while showDialog is true, with its visibility flag
 * owned by the caller. Confirm closes the dialog and then calls onBack. Cancel, an outside tap or
 * a system back press only closes it.
 */
package renrevik.image.editor.widget

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun BackDialog(
    showDialog: Boolean,
    onDismiss: () -> Unit,
    onBack: () -> Unit,
) {
    if (!showDialog) return

    // On confirm, onDismiss runs before onBack, so the caller's flag is reset first.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                onDismiss()
                onBack()
            }) {
                backDialogConfirmText()
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                backDialogDismissText()
            }
        },
        text = {
            backDialogText()
        },
    )
}

/**
 * The three label composables are public, so other screens can reuse the same wording.
 */
@Composable
fun backDialogConfirmText() = Text("确定")

@Composable
fun backDialogDismissText() = Text("取消")

@Composable
fun backDialogText() = Text("正在编辑图片，确认退出？")
