/*
 * Builds the Compose screen that runs super resolution on the image at imageUri and lets the user
 * compare, reset or download the result. One state object, created from the URI, drives
 * everything: it feeds the comparison box, chooses which action buttons appear, holds the progress
 * dialog status and triggers the confetti. Both the top arrow and the system back gesture only
 * raise a confirmation dialog, and navigateUp runs from that dialog alone.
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.aigc.R
import renrevik.image.aigc.states.SuperResolutionState
import renrevik.image.aigc.states.rememberSuperResolutionState
import renrevik.image.aigc.widget.AImageContrastImageBox
import renrevik.image.basic.widget.EditingHandlerBackDialog

@Composable
fun SuperResolutionPage(imageUri: Uri, navigateUp: () -> Unit) {
    Scaffold(Modifier.fillMaxSize()) {
        // Flag shared by the arrow button and the BackHandler, so both routes lead to the same
        // confirmation.
        val showDialog = remember { mutableStateOf(false) }
        val state = rememberSuperResolutionState(imageUri)

        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Content receives the full Scaffold padding, while the arrow, drawn later in the Box,
            // sits on top of it with only the top inset applied.
            SuperResolutionContent(Modifier.fillMaxSize().padding(it), state)
            IconButton(
                onClick = { showDialog.value = true },
                Modifier.padding(start = 16.dp, top = it.calculateTopPadding()),
                content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, "") },
            )
        }
        // Leaving the page asks for confirmation first
        BackHandler { showDialog.value = true }
        // Dismissing clears the flag; onBack leaves through navigateUp without clearing it.
        if (showDialog.value) EditingHandlerBackDialog(
            onDismiss = { showDialog.value = false },
            onBack = navigateUp,
        )

        // Placed last so the confetti overlays the whole page once state.downloaded turns true.
        if (state.downloaded) ConfettiBox(Modifier.fillMaxSize())
    }
}

@Composable
private fun SuperResolutionContent(modifier: Modifier, state: SuperResolutionState) {
    Column(modifier, Arrangement.Top, Alignment.Start) {
        AImageContrastImageBox(state, Modifier.fillMaxWidth().weight(1f))
        // When hasTarget is false, one full-width button starts super resolution; when it is true,
        // that button is replaced by the reset and download pair.
        AnimatedContent(state.hasTarget, label = "target button") {
            if (it) {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 24.dp).padding(bottom = 16.dp),
                    Arrangement.SpaceBetween, Alignment.Top,
                ) {
                    Button(
                        onClick = state::reset,
                        content = { Text(stringResource(R.string.action_reset)) },
                    )
                    Button(
                        onClick = state::download,
                        content = { Text(stringResource(R.string.action_download)) },
                    )
                }
            } else Button(
                onClick = state::superResolution,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp).padding(bottom = 16.dp),
                content = { Text(stringResource(R.string.action_super_resolution)) },
            )
        }
    }
    // Sits outside the Column so it is not laid out with the buttons; dismissing writes Dismiss
    // back into state.processing, which closes the dialog.
    ProcessDialog(state.processing, onDismiss = { state.processing = ProcessDialogStatus.Dismiss })
}
