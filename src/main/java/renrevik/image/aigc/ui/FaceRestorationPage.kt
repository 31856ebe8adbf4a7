/*
 * Builds a full-screen face restoration screen for one image URI. The page creates a state object
 * and shares it with the comparison box, the action buttons, a progress dialog and a confetti
 * layer. The top-left arrow and the system back gesture both open a confirmation dialog instead of
 * leaving at once. The content shows one restore button until the state reports a target, then
 * switches to reset and download buttons.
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
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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
import compose.icons.FontAwesomeIcons
import compose.icons.fontawesomeicons.Solid
import compose.icons.fontawesomeicons.solid.CloudDownloadAlt
import compose.icons.fontawesomeicons.solid.Undo
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.aigc.states.FaceRestorationState
import renrevik.image.aigc.states.rememberFaceRestorationState
import renrevik.image.aigc.widget.AImageContrastImageBox
import renrevik.image.basic.widget.EditingHandlerBackDialog

@Composable
fun FaceRestorationPage(
    imageUri: Uri,
    navigateUp: () -> Unit,
) {
    Scaffold(modifier = Modifier.fillMaxSize()) { paddingValues ->
        var showBackDialog by remember { mutableStateOf(value = false) }
        // Every reader on this page, including the content, the confetti check and the progress
        // dialog, uses this single state instance.
        val state = rememberFaceRestorationState(uri = imageUri)
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart,
        ) {
            FaceRestorationContent(modifier = Modifier.fillMaxSize(), state = state)
            IconButton(modifier = Modifier
                .align(Alignment.TopStart)
                .padding(8.dp), onClick = { showBackDialog = true }) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "arrow back",
                )
            }
        }
        // While this page is composed, system back is intercepted, so navigateUp is reached only
        // through the dialog's onBack.
        BackHandler {
            showBackDialog = true
        }
        if (showBackDialog) {
            // Dismiss only clears the flag; onBack is navigateUp itself, so confirming leaves the
            // page without clearing showBackDialog first.
            EditingHandlerBackDialog(onDismiss = { showBackDialog = false }, onBack = navigateUp)
        }
        // Declared after the Box, so the confetti is drawn on top of the content and the back
        // button.
        if (state.downloaded) {
            ConfettiBox(modifier = Modifier.fillMaxSize())
        }
    }
}

/**
 * The Column stacks the image box over the button area; the progress dialog after it reads
 * state.processing, and dismissing it writes ProcessDialogStatus.Dismiss back into the state.
 */
@Composable
private fun FaceRestorationContent(
    modifier: Modifier,
    state: FaceRestorationState,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // weight(1f) gives the image box all the height the button area leaves free.
        AImageContrastImageBox(modifier = Modifier
            .fillMaxWidth()
            .weight(1f), state = state)
        // Each change of hasTarget animates the switch between the single restore button and the
        // reset/download row.
        AnimatedContent(targetState = state.hasTarget, label = "target button") { hasTarget ->
            if (hasTarget) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                        .padding(bottom = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Reset and download are the state's own methods, so whatever they change in
                    // hasTarget or downloaded recomposes this page.
                    Button(onClick = state::reset) {
                        Icon(
                            imageVector = FontAwesomeIcons.Solid.Undo,
                            contentDescription = "reset",
                            modifier = Modifier.size(20.dp),
                        )
                    }
                    Button(onClick = state::download) {
                        Icon(
                            imageVector = FontAwesomeIcons.Solid.CloudDownloadAlt,
                            contentDescription = "download",
                            modifier = Modifier.size(20.dp),
                        )
                    }
                }
            } else {
                // Shown only while no target exists; restoration starts the process whose status
                // the progress dialog displays.
                Button(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .padding(bottom = 16.dp), onClick = state::restoration) {
                    Text("人脸复原")
                }
            }
        }
    }

    // process dialog
    renrevik.common.basic.widget.ProcessDialog(status = state.processing, onDismiss = { state.processing = ProcessDialogStatus.Dismiss })
}
