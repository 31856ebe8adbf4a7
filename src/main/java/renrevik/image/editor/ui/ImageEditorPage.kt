/*
 * Hosts an image editing screen: it builds one editor state from the uri, type and singlePage
 * flag, and shows the image preview above a processing bar, both driven by that state. Back
 * presses and the bar's close action share the same exit rules. An active non-Edit process is
 * cancelled first, and cached edits ask for confirmation before leaving. A progress dialog follows
 * the state's processing status. Once the state holds a download uri, an overlay offers sharing or
 * going back.
 */
package renrevik.image.editor.ui

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import renrevik.common.basic.widget.ProcessDialog
import renrevik.image.basic.extension.shareImage
import renrevik.image.editor.editor.rememberImageEditorState
import renrevik.image.editor.editor.state.ImageEditType
import renrevik.image.editor.editor.widget.bottombar.ProcessBar
import renrevik.image.editor.editor.widget.image.ProcessImage
import renrevik.image.editor.widget.ProcessCelebrate

@Composable
fun ImageEditorPage(
    modifier: Modifier = Modifier,
    imageUri: Uri,
    type: ImageEditType = ImageEditType.Edit,
    singlePage: Boolean = false,
    navigateUp: () -> Unit,
) {
    val imageEditState = rememberImageEditorState(imageUri, type, singlePage)
    // Local UI flag for the confirmation dialog; it is not part of the editor state.
    var showBackHint by remember { mutableStateOf(false) }
    // The handler is enabled only while there is something to cancel or lose; otherwise the system
    // back action proceeds without it.
    BackHandler(imageEditState.hasCache || imageEditState.processType != ImageEditType.Edit) {
        if (imageEditState.processType != ImageEditType.Edit) {
            imageEditState.cancelProcess()
        } else {
            showBackHint = true
        }
    }

    Scaffold(
        modifier = modifier,
        content = { paddingValues ->
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                ProcessImage(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    state = imageEditState,
                )
                // Changes to the close order below alter how the bar exits.
                ProcessBar(
                    modifier = Modifier.fillMaxWidth(),
                    onClose = {
                        if (imageEditState.singlePage) {
                            navigateUp.invoke()
                        } else if (imageEditState.processType != ImageEditType.Edit) {
                            imageEditState.cancelProcess()
                        } else if (imageEditState.hasCache) {
                            showBackHint = true
                        } else {
                            navigateUp.invoke()
                        }
                    },
                    onCache = imageEditState::onCache,
                    state = imageEditState,
                )
            }
        },
    )
    // Confirming leaves the screen; dismissing or cancelling only hides the dialog.
    if (showBackHint) {
        BackHintDialog(
            onDismiss = { showBackHint = false },
            onBack = {
                showBackHint = false
                navigateUp.invoke()
            },
        )
    }
    // It passes a no-op onDismiss, so this call ignores dismiss requests while processing.
    ProcessDialog(
        status = imageEditState.processing,
        onDismiss = {},
    )
    // Copying the mutable property into a local val lets the block below use it as non-null.
    val downloadUri = imageEditState.downloadUri
    downloadUri?.let {
        // The context is read during composition because the share callback runs later, outside
        // composition.
        val context = LocalContext.current
        ProcessCelebrate(
            downloadUri = downloadUri,
            onDismiss = { imageEditState.downloadUri = null },
            onShare = { context.shareImage(downloadUri) },
            onBack = navigateUp,
        )
    }
}

@Composable
private fun BackHintDialog(
    onDismiss: () -> Unit,
    onBack: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onBack) { Text(text = "返回") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(text = "取消") } },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(text = "还未保存，确认返回？")
            }
        },
    )
}
