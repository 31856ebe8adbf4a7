/*
 * Renders the feedback page: a top bar whose back action calls navigateUp, a 200dp text field, a
 * submit button and a ProcessDialog, all driven by one FeedbackState. Typing writes into
 * state.feedbackText. The submit button calls state.feedback(), which updates state.processing,
 * and the dialog shows that status until its dismiss callback sets it back to Dismiss. The state
 * is remembered inside the Scaffold content lambda, so it is recreated if that content leaves
 * composition.
 */
package renrevik.common.fundamental.ui.feedback

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.common.fundamental.ui.feedback.state.rememberFeedbackState

@Composable
fun FeedbackScreen(navigateUp: () -> Unit) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            RenrevikTopBar("意见反馈", navigateUp)
        },
        content = { innerPadding ->
            val state = rememberFeedbackState()
            Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
                // The field is fully controlled: each edit is stored in state.feedbackText and the
                // field redraws from it, which also lets feedback() clear it after success.
                OutlinedTextField(
                    value = state.feedbackText,
                    onValueChange = { state.feedbackText = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp)
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp),
                    label = { Text(text = "反馈内容") },
                    shape = RoundedCornerShape(16.dp),
                )
                // Submitting never navigates away; the result appears only through the dialog
                // below.
                Button(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp),
                    onClick = { state.feedback() },
                ) {
                    Text(text = "提交")
                }
            }
            ProcessDialog(
                state.processing,
                { state.processing = ProcessDialogStatus.Dismiss },
            )
        }
    )
}
