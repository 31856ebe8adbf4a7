/*
 * Shows a full-screen page where the user starts processing on an image, then retries or downloads
 * the result. DeOldifyPage creates the state from rememberDeOldifyState for the given Uri and
 * passes it to DeOldifyContent. That content reads hasTarget to pick its buttons, and reads
 * processing to drive a ProcessDialog. The close icon and system back both set one shared flag
 * that opens a confirm dialog, and only that dialog's onBack calls navigateUp.
 */
package renrevik.image.aigc.ui

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.aigc.states.DeoldifyState
import renrevik.image.aigc.states.rememberDeOldifyState
import renrevik.image.aigc.widget.AImageContrastImageBox
import renrevik.image.basic.widget.EditingHandlerBackDialog

@Composable
fun DeOldifyPage(
    imageUri: Uri,
    navigateUp: () -> Unit
) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        content = { innerPadding ->
            var showExitConfirm by remember {
                // Remembered so the flag survives recomposition; the close icon and back press set
                // it true, and dismissing the dialog resets it to false.
                mutableStateOf(false)
            }
            val deoldifyState = rememberDeOldifyState(
                uri = imageUri
            )
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
            ) {
                // Declared before the IconButton in the same Box, so the close icon at top-left is
                // drawn over the content.
                DeOldifyContent(
                    modifier = Modifier.fillMaxSize(),
                    state = deoldifyState,
                )
                IconButton(
                    onClick = {
                        showExitConfirm = true
                    },
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(8.dp)
                ) {
                    Icon(Icons.Default.Close, contentDescription = "Back")
                }
            }
            //退出确认对话框
            BackHandler(onBack = { showExitConfirm = true })
            if (showExitConfirm) {
                // Dismissing only hides the dialog; leaving the page takes this second
                // confirmation through onBack.
                EditingHandlerBackDialog(
                    onDismiss = { showExitConfirm = false },
                    onBack = navigateUp
                )
            }
            if (deoldifyState.downloaded) {
                // Composed only while downloaded is true, and it fills the whole screen rather
                // than the padded area.
                ConfettiBox(Modifier.fillMaxSize())
            }
        }
    )
}

@Composable
private fun DeOldifyContent(
    modifier: Modifier,
    state: DeoldifyState
) {
    Column(
        modifier = modifier,
    ) {
        // weight(1f) gives the image all height left over after the button area, which keeps the
        // buttons pinned to the bottom.
        AImageContrastImageBox(
            state = state,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        )
        // Keyed on hasTarget, so flipping that flag animates between the single Start button and
        // the Retry/Download row; the lambda reads its parameter so the outgoing content keeps its
        // old branch while animating.
        AnimatedContent(
            state.hasTarget,
            label = "target button"
        ) { hasTarget ->
            if (hasTarget) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                        .padding(bottom = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Button(
                        onClick = state::reset,
                    ) {
                        Text("Retry")
                    }
                    Button(
                        onClick = state::download,
                    ) {
                        Text("Download")
                    }
                }
            } else {
                Button(
                    onClick = state::oldify,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                        .padding(bottom = 16.dp),
                ) {
                    Text("Start")
                }
            }
        }

    }
    // Emitted after the Column rather than inside it; dismissing writes Dismiss back into
    // state.processing, the same field that feeds the dialog's status.
    ProcessDialog(
        status = state.processing,
        onDismiss = {
            state.processing = ProcessDialogStatus.Dismiss
        }
    )
}
