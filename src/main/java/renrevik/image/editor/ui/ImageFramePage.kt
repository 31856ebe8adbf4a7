/*
 * Builds a page where an image is placed into a frame, saved and shared. ImageFramePage creates
 * one frame state from rememberImageFrameState and passes it to the preview box. The bottom button
 * row only raises callbacks, and the page turns them into flag changes or coroutine launches on
 * that state. The state's processing and frameSavedUri fields then decide whether a process dialog
 * and a ProcessCelebrate overlay are shown.
 */
package renrevik.image.editor.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Image
import androidx.compose.material.icons.rounded.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.ImagePicker
import renrevik.image.basic.extension.shareImage
import renrevik.image.editor.frame.ImageFrameBox
import renrevik.image.editor.frame.rememberImageFrameState
import renrevik.image.editor.widget.ProcessCelebrate

@Composable
fun ImageFramePage(
    frameId: Int,
    navigateUp: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Image insertion and saving are launched in this scope, so they are cancelled if the page
    // leaves composition.
    val scope = rememberCoroutineScope()
    val imageFrameState = rememberImageFrameState(frameId)

    var openImagePicker by remember { mutableStateOf(false) }

    Scaffold(
        modifier = modifier
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // weight(1f) gives the preview all height left after the control row takes its natural
            // height.
            ImageFrameBox(
                state = imageFrameState,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
            )

            ImageFrameControl(
                onImagePick = { openImagePicker = true },
                onSave = { scope.launch { imageFrameState.saveImageFrame() } },
                onBack = navigateUp,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = MaterialTheme.colorScheme.surface)
                    .padding(horizontal = 0.dp, vertical = 16.dp)
                    .navigationBarsPadding()
            )
        }

        // The picker is drawn after the column in the Scaffold content, so it covers the page. An
        // offset of fullHeight places it just below the screen, so it slides up to open and back
        // down to close.
        AnimatedVisibility(
            visible = openImagePicker,
            modifier = Modifier.fillMaxSize(),
            enter = slideInVertically(initialOffsetY = { fullHeight -> fullHeight }),
            exit = slideOutVertically(targetOffsetY = { fullHeight -> fullHeight })
        ) {
            ImagePicker(
                navigateUp = { openImagePicker = false },
                onPick = {
                    scope.launch { imageFrameState.insertImage(it) }
                    openImagePicker = false
                }
            )
        }

        // The dismiss callback moves processing to Dismiss, which the dialog gets on
        // recomposition.
        ProcessDialog(imageFrameState.processing) {
            imageFrameState.processing = ProcessDialogStatus.Dismiss
        }

        // A local copy lets the null check smart-cast and gives the share lambda a fixed URI even
        // if the state field changes later. Setting the field to null removes the overlay.
        val frameSavedUri = imageFrameState.frameSavedUri
        if (frameSavedUri != null) {
            val context = LocalContext.current
            ProcessCelebrate(
                frameSavedUri,
                { imageFrameState.frameSavedUri = null },
                { context.shareImage(frameSavedUri) },
                navigateUp
            )
        }

        // Back first closes an open picker and only leaves the page when no picker is showing.
        BackHandler {
            if (openImagePicker)
                openImagePicker = false
            else
                navigateUp()
        }
    }
}

/**
 * A stateless row of back, pick and save buttons, spaced evenly and forwarding each click to the
 * matching callback. The icons have no content description.
 */
@Composable
fun ImageFrameControl(
    onImagePick: () -> Unit,
    onSave: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceAround
    ) {
        IconButton(
            onClick = onBack,
            content = lambda@{ Icon(Icons.Rounded.ArrowBack, null) }
        )

        IconButton(
            onClick = onImagePick,
            content = lambda@{ Icon(Icons.Rounded.Image, null) }
        )

        IconButton(
            onClick = onSave,
            content = lambda@{ Icon(Icons.Rounded.Save, null) }
        )
    }
}
