/*
 * Collects report text in a dialog and sends it through a remembered state object. A blocking
 * progress dialog shows while sending.
 */
package renrevik.common.fundamental.ui.report

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.common.fundamental.ui.report.state.rememberReportState

/**
 * Takes the text of a report; sending it closes the dialog through navigateUp.
 */
@Composable
fun ReportDialog(navigateUp: () -> Unit) {
    val state = rememberReportState()
    AlertDialog(
        onDismissRequest = navigateUp,
        title = { Text("举报") },
        text = {
            OutlinedTextField(
                value = state.text,
                onValueChange = { state.text = it },
                placeholder = { Text("请描述举报内容") },
            )
        },
        confirmButton = {
            TextButton(onClick = { state.report(navigateUp) }, enabled = state.text.isNotBlank() && !state.processing) {
                Text("提交")
            }
        },
        dismissButton = {
            TextButton(onClick = navigateUp) { Text("取消") }
        },
    )
    // onDismiss is empty, so this dialog follows state.processing alone and cannot be closed while
    // a report is being sent.
    ProcessDialog(
        status = if (state.processing) ProcessDialogStatus.Processing else ProcessDialogStatus.Dismiss,
        onDismiss = {},
    )
}
