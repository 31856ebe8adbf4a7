/*
 * Shows a confirm-or-cancel dialog whose login runs through a remembered state object. A blocking
 * progress dialog appears while that state reports processing.
 */
package renrevik.common.fundamental.ui.login

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.common.fundamental.ui.login.state.rememberFakeLoginState

/**
 * Logs in with this device's unique id as the account, then closes itself through navigateUp.
 */
@Composable
fun FakeLoginDialog(navigateUp: () -> Unit) {
    val state = rememberFakeLoginState()
    AlertDialog(
        onDismissRequest = navigateUp,
        title = { Text("一键登录") },
        text = { Text("使用本机身份登录") },
        confirmButton = {
            TextButton(onClick = { state.login(navigateUp) }, enabled = !state.processing) { Text("登录") }
        },
        dismissButton = {
            TextButton(onClick = navigateUp) { Text("取消") }
        },
    )
    // onDismiss does nothing. This dialog therefore shows and hides only as state.processing
    // changes.
    ProcessDialog(
        status = if (state.processing) ProcessDialogStatus.Processing else ProcessDialogStatus.Dismiss,
        onDismiss = {},
    )
}
