/*
 * Runs a head-shot editor screen as a three-state flow whose status lives in the editor state:
 * parameter entry, photo picking and processing. The status decides which content is animated in,
 * and each callback moves it to another state. Picking a photo goes back to Parameter and passes
 * the image to process. A process dialog, an exit-confirmation dialog and a confetti overlay are
 * drawn above the content from their own flags. The system back button follows the same per-status
 * rules as the on-screen back actions.
 */
package renrevik.image.aigc.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import renrevik.common.basic.widget.BasicAnimateContent
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.aigc.headshot.HeadEditorStatus
import renrevik.image.aigc.headshot.HeadShotParameterContent
import renrevik.image.aigc.headshot.HeadShotProcessingContent
import renrevik.image.aigc.headshot.rememberHeadEditorState
import renrevik.image.basic.ImagePicker
import renrevik.image.basic.widget.EditingHandlerBackDialog

@Composable
fun HeadShotEditorPage(id: Int, navigateUp: () -> Unit) {
    // Exit-dialog visibility is kept here with plain remember rather than in the editor state, so
    // only this composition holds it.
    var openBackHandlerDialog by remember { mutableStateOf(false) }
    val editorState = rememberHeadEditorState(id)
    // reverse is true only when the target is Parameter, so returning to the parameter page plays
    // the transition the opposite way to moving forward.
    BasicAnimateContent(
        targetState = editorState.status,
        reverse = editorState.status == HeadEditorStatus.Parameter,
        modifier = Modifier.fillMaxSize()
    ) {
        when (it) {
            HeadEditorStatus.Parameter -> {
                HeadShotParameterContent(
                    parameter = editorState.parameter,
                    onBack = navigateUp,
                    onSelectPhoto = remember(editorState) {
                        {
                            editorState.status = HeadEditorStatus.PickPhoto
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                )
            }

            HeadEditorStatus.PickPhoto -> {
                ImagePicker(
                    modifier = Modifier.fillMaxSize(),
                    true,
                    navigateUp = remember(editorState) {
                        {
                            editorState.status = HeadEditorStatus.Parameter
                        }
                    },
                    onPick = remember(editorState) {
                        {
                            // Status is set before process runs, so any status change that process
                            // makes synchronously is applied after this one and wins.
                            editorState.status = HeadEditorStatus.Parameter
                            editorState.process(it)
                        }
                    }
                )
            }

            is HeadEditorStatus.Processing -> {
                HeadShotProcessingContent(
                    imageBitmap = it.imageBitmap,
                    state = editorState,
                    onBack = remember {
                        {
                            // Back during processing asks for confirmation instead of leaving at
                            // once.
                            openBackHandlerDialog = true
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }
    ProcessDialog(
        status = editorState.processing,
        onDismiss = remember(editorState) {
            {
                // Setting Dismiss is how the dialog closes; the dialog itself only reports the
                // request.
                editorState.processing = ProcessDialogStatus.Dismiss
            }
        }
    )
    if (openBackHandlerDialog) {
        EditingHandlerBackDialog(
            text = "正在编辑证件照，确认退出？",
            onDismiss = remember { { openBackHandlerDialog = false } },
            onBack = remember(editorState) {
                {
                    // Confirming the exit returns to the parameter page rather than calling
                    // navigateUp.
                    editorState.status = HeadEditorStatus.Parameter
                }
            },
        )
    }
    // The confetti overlay is composed only while downloadSuccess is true.
    if (editorState.downloadSuccess) {
        ConfettiBox(
            modifier = Modifier.fillMaxSize(),
            onFinished = remember(editorState) {
                {
                    // Clearing the flag when the animation finishes removes the overlay; without
                    // it the confetti would stay composed.
                    editorState.downloadSuccess = false
                }
            }
        )
    }
    // navigateUp is a key, so a new lambda is built if the caller passes a different callback.
    val handlerBack = remember(editorState, navigateUp) {
        {
            // Back from PickPhoto steps to Parameter, back from Parameter leaves the page, and
            // back from Processing opens the dialog.
            when (editorState.status) {
                HeadEditorStatus.Parameter -> {
                    navigateUp.invoke()
                }

                HeadEditorStatus.PickPhoto -> {
                    editorState.status = HeadEditorStatus.Parameter
                }

                is HeadEditorStatus.Processing -> {
                    openBackHandlerDialog = true
                }
            }
        }
    }
    BackHandler(onBack = handlerBack)
}
