/*
 * Shows a full-screen page for removing an image's background, driven by one state holder created
 * from the image URI. The state feeds a before/after image box, a button area that offers one
 * remove action until the state has a target and then reset and download, and a progress dialog
 * bound to the state's processing status. Both the system back gesture and the top-left icon only
 * open a confirm dialog, and navigateUp runs only from that dialog. While the state reports a
 * download, a confetti layer is drawn full size.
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.aigc.R
import renrevik.image.aigc.states.RemoveBackgroundState
import renrevik.image.aigc.states.rememberRemoveBackgroundState
import renrevik.image.aigc.widget.AImageContrastImageBox
import renrevik.image.basic.widget.EditingHandlerBackDialog

@Composable
fun RemoveBackgroundPage(imageUri: Uri, navigateUp: () -> Unit) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        content = { paddingValues ->

            var showBackDialog by remember { mutableStateOf(false) }

            val removeBackgroundState = rememberRemoveBackgroundState(imageUri)

            Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                RemoverBackgroundContent(
                    modifier = Modifier.fillMaxSize(),
                    state = removeBackgroundState,
                )

                // Declared after the content inside the Box, so it is drawn on top of the image at
                // the top-start corner.
                IconButton(
                    onClick = { showBackDialog = true },
                    modifier = Modifier.align(Alignment.TopStart).padding(8.dp),
                    content = { Icon(painterResource(R.drawable.ic_nav_back), null) },
                )
            }

            BackHandler { showBackDialog = true }
            if (showBackDialog) {
                // Dismissing only hides the dialog, and leaving the page happens only through
                // onBack.
                EditingHandlerBackDialog(onDismiss = { showBackDialog = false }, onBack = navigateUp)
            }

            if (removeBackgroundState.downloaded) {
                ConfettiBox(modifier = Modifier.fillMaxSize())
            }
        },
    )
}

@Composable
private fun RemoverBackgroundContent(
    modifier: Modifier,
    state: RemoveBackgroundState,
) {
    Column(modifier = modifier) {
        // weight(1f) gives the image box all the height left after the button area is measured.
        AImageContrastImageBox(
            state = state,
            modifier = Modifier.fillMaxWidth().weight(1f),
        )
        // Animates the swap between the single remove button and the reset/download row whenever
        // hasTarget changes.
        AnimatedContent(
            targetState = state.hasTarget,
            label = "target button",
            content = { target ->
                if (target) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp).padding(bottom = 16.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        Button(
                            onClick = remember(state) { state::reset },
                            content = { Text(text = stringResource(R.string.reset)) },
                        )
                        Button(
                            onClick = remember(state) { state::download },
                            content = { Text(text = stringResource(R.string.download)) },
                        )
                    }
                } else {
                    Button(
                        onClick = remember(state) { state::removeBackground },
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp).padding(bottom = 16.dp),
                        content = { Text(text = stringResource(R.string.remove_background)) },
                    )
                }
            },
        )
    }

    // Placed outside the Column, so it does not take part in the Column layout. Dismissing writes
    // Dismiss back into the state, so whether the dialog shows is decided only by
    // state.processing.
    ProcessDialog(
        status = state.processing,
        onDismiss = remember(state) { { state.processing = ProcessDialogStatus.Dismiss } },
    )
}
