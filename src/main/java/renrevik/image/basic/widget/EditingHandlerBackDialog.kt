/*
 * Shows a confirm dialog before leaving image editing. The confirm button closes the dialog and
 * then runs onBack, while cancel, tapping outside or pressing back only dismiss it.
 */
package renrevik.image.basic.widget

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun EditingHandlerBackDialog(
    text: String = "正在编辑图片，确认退出？",
    onDismiss: () -> Unit,
    onBack: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    onDismiss()
                    onBack()
                }
            ) {
                Text(text = "确定")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = "取消")
            }
        },
        text = {
            Text(text = text)
        }
    )
}
