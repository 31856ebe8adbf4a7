/*
 * Builds a Compose screen for resizing an image: a preview fills the space above a dark control
 * panel with a lock toggle, a reset button, width and height number fields, and back and confirm
 * buttons. A single ImageResolutionState from rememberImageResolutionState is the shared state for
 * the whole screen. The preview reads displayAspectRatio, the fields read userWidth and userHeight
 * and call changeWidth and changeHeight, and the buttons call changeLockAspectRatio, reset and
 * changeAndSave. The dialogs and the confetti overlay follow the same object's processing,
 * openBackDialog and downloaded values, and the page writes these back only when a dialog is
 * dismissed.
 */
package renrevik.image.editor.ui

import android.net.Uri
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.editor.resolution.ImageResolutionState
import renrevik.image.editor.resolution.rememberImageResolutionState
import renrevik.image.editor.widget.BackDialog

@Composable
fun ImageResolutionPage(
    imageUri: Uri,
    navigateUp: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Every child below reads and writes this one object, so edits made in the control panel reach
    // the preview and the dialogs without passing any values between them.
    val resolutionState = rememberImageResolutionState(imageUri)

    Scaffold(modifier) {
        Column(Modifier.fillMaxWidth()) {
            // Weight 1f gives the preview all the height left after the control panel is measured,
            // so the controls keep their natural size at the bottom.
            Box(
                Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // FillBounds stretches the image to fill its box, so the shown proportions come
                // from the aspectRatio modifier and not from the bitmap. For example, if
                // displayAspectRatio is 2f, a square source is drawn twice as wide as it is tall.
                // The aspectRatio modifier requires a value above zero.
                AsyncImage(
                    model = imageUri,
                    contentDescription = "Image",
                    modifier = Modifier.aspectRatio(
                        resolutionState.displayAspectRatio
                    ),
                    contentScale = ContentScale.FillBounds
                )
            }

            ResolutionControl(
                modifier = Modifier.fillMaxWidth(),
                navigateUp = navigateUp,
                resolutionState = resolutionState
            )
        }

        // Dismissing only sets the status back to Dismiss, so the dialog stays hidden until the
        // state sets another status.
        ProcessDialog(
            status = resolutionState.processing,
            onDismiss = {
                resolutionState.processing = ProcessDialogStatus.Dismiss
            },
        )

        // Confirming leaves the screen through navigateUp, while dismissing only clears
        // openBackDialog.
        BackDialog(
            showDialog = resolutionState.openBackDialog,
            onDismiss = {
                resolutionState.openBackDialog = false
            },
            onBack = navigateUp
        )

        // It is declared after the Column and fills the whole size, so while downloaded is true it
        // is drawn on top of the preview and the controls.
        if (resolutionState.downloaded) {
            ConfettiBox(
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * Stacks three rows: lock toggle and reset, then the size fields, then back, title and confirm. It
 * holds no state of its own, and every action is forwarded to resolutionState.
 */
@Composable
internal fun ResolutionControl(
    modifier: Modifier,
    navigateUp: () -> Unit,
    resolutionState: ImageResolutionState
) {
    // The background comes before the paddings in the chain, so the dark colour also fills the top
    // gap and the area behind the navigation bar.
    Column(
        modifier
            .background(Color(0xFF1C1B1F))
            .padding(top = 8.dp)
            .navigationBarsPadding()
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The label below only mirrors aspectRatioLocked, so the text shown depends on what
            // the state stores after the toggle and not on this button.
            TextButton(
                onClick = resolutionState::changeLockAspectRatio
            ) {
                // The row is chosen by the lambda's own value it, not by the outer property, so
                // during the transition the outgoing label keeps its old text while the new one
                // animates in.
                AnimatedContent(
                    targetState = resolutionState.aspectRatioLocked,
                    label = "Locked"
                ) {
                    if (it) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            Icon(
                                imageVector = IoniconsIcons.LockClosed,
                                contentDescription = "Lock",
                                modifier = Modifier.size(16.dp),
                                tint = Color.White
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(
                                "按当前比例缩放",
                                color = Color.White,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    } else {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            Icon(
                                imageVector = IoniconsIcons.LockOpen,
                                contentDescription = "Locked",
                                modifier = Modifier.size(16.dp),
                                tint = Color.White
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(
                                "自由缩放",
                                color = Color.White,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }

            IconButton(
                onClick = resolutionState::reset
            ) {
                Icon(
                    imageVector = IoniconsIcons.Refresh,
                    contentDescription = "Refresh",
                    tint = Color.White
                )
            }
        }

        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Shows userWidth as text and sends every edit through changeWidth. Text that does not
            // parse as an Int becomes 0, which covers an empty field, "12a", or a number beyond
            // Int range. The field can therefore only show what the state stores back.
            OutlinedTextField(
                value = resolutionState.userWidth.toString(),
                onValueChange = {
                    resolutionState.changeWidth(it.toIntOrNull() ?: 0)
                },
                modifier = Modifier.weight(1f),
                label = {
                    Text(
                        "宽",
                        color = Color.White,
                        fontWeight = FontWeight.Bold
                    )
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number
                )
            )

            Text("X")

            // Same handling as the width field, but routed to changeHeight. Any effect on the
            // width when the ratio is locked is left to the state.
            OutlinedTextField(
                value = resolutionState.userHeight.toString(),
                onValueChange = {
                    resolutionState.changeHeight(it.toIntOrNull() ?: 0)
                },
                modifier = Modifier.weight(1f),
                label = {
                    Text(
                        "高",
                        color = Color.White,
                        fontWeight = FontWeight.Bold
                    )
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number
                )
            )
        }

        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Calls navigateUp directly, so this button leaves without going through BackDialog.
            IconButton(
                onClick = navigateUp
            ) {
                Icon(
                    imageVector = IoniconsIcons.ChevronBack,
                    contentDescription = "Back",
                    tint = Color.White
                )
            }

            Text(
                modifier = Modifier,
                text = "修改分辨率",
                fontWeight = FontWeight.Bold
            )

            // Hands the work to changeAndSave. Any feedback reaches the screen only through the
            // state's processing and downloaded values, which drive the dialog and the confetti
            // above.
            IconButton(
                onClick = resolutionState::changeAndSave
            ) {
                Icon(
                    imageVector = IoniconsIcons.Checkmark,
                    contentDescription = "Back",
                    tint = Color.White
                )
            }
        }
    }
}
