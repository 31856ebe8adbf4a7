/*
 * Asks the user to confirm leaving AI drawing. OK calls onCancel and then onBack, while Cancel or
 * dismissing the dialog calls only onCancel.
 */
package renrevik.image.aigc.widget

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun AINavigateUpDialog(onCancel: () -> Unit, onBack: () -> Unit) {
    AlertDialog(
        onDismissRequest = onCancel,
        confirmButton = {
            TextButton(
                onClick = {
                    onCancel()
                    onBack()
                }
            ) {
                // OK runs onCancel before onBack, so the caller's dismiss handling happens before
                // navigating back.
                Text(text = "OK")
            }
        },
        dismissButton = {
            TextButton(
                onClick = onCancel
            ) {
                Text(text = "Cancel")
            }
        },
        text = {
            Text(text = "Cancel AI drawing?")
        }
    )
}
