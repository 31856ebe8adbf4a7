/*
 * Shows one of three dialogs chosen by a ProcessDialogStatus: an alert with the given message, a
 * spinner that the user cannot dismiss, or an alert with a fixed failure text. Dismiss shows
 * nothing. The caller owns the status, and a dialog closes only when the caller changes it. The
 * spinner box comes from ProcessLoading, and both borders are colored with the outlineVariant
 * blend.
 */
package renrevik.common.basic.widget

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.CircularWavyProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.MaterialShapes
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.toShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * The outer cookie is 20dp wider than the 64dp loading box, which leaves a 10dp ring around the
 * centered star.
 */
private val DialogBoxSize = 84.dp
private val LoadingBoxSize = 64.dp

@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun ProcessDialog(
    status: ProcessDialogStatus,
    onDismiss: () -> Unit,
) {
    // Each branch only composes a dialog and never clears the status, so an alert stays shown
    // until the caller switches to another status, such as Dismiss.
    when (status) {
        is ProcessDialogStatus.Message -> AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = onDismiss) {
                    Text(text = "OK")
                }
            },
            text = {
                Text(text = status.msg)
            },
        )

        // The processing dialog cannot be dismissed by the user.
        ProcessDialogStatus.Processing -> Dialog(onDismissRequest = {}) {
            // Fill and border share the cookie shape so the 2dp outline follows the fill edge; the
            // border is onSecondaryContainer at 10% alpha over surface.
            Box(
                modifier = Modifier
                    .size(DialogBoxSize)
                    .aspectRatio(1f)
                    .background(MaterialTheme.colorScheme.surface, MaterialShapes.Cookie9Sided.toShape())
                    .border(
                        2.dp,
                        MaterialTheme.colorScheme.outlineVariant(
                            0.1f, MaterialTheme.colorScheme.surface
                        ),
                        MaterialShapes.Cookie9Sided.toShape()
                    ),
            ) {
                ProcessLoading()
            }
        }

        // Unlike Message, the text here is fixed, so no detail about the failure reaches the user.
        ProcessDialogStatus.Failed -> AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { TextButton(onClick = onDismiss) { Text(text = "OK") } },
            text = { Text(text = "处理失败，请稍后再试") },
        )

        // Composing nothing removes whichever dialog was shown before.
        ProcessDialogStatus.Dismiss -> {}
    }
}

/** Blends [ColorScheme.onSecondaryContainer] with the given alpha over [onTopOf]. */
fun ColorScheme.outlineVariant(
    luminance: Float = 0.3f,
    onTopOf: Color = surfaceContainer,
): Color {
    // When onTopOf is opaque, the result is opaque; with the defaults it is 30%
    // onSecondaryContainer laid over surfaceContainer.
    return onSecondaryContainer.copy(alpha = luminance).compositeOver(onTopOf)
}

@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun BoxScope.ProcessLoading() {
    val infiniteTransition = rememberInfiniteTransition("ProcessLoading")
    // Counts from 0 to 360 degrees every 3000 ms and then restarts; 360 and 0 are the same angle,
    // so the jump back cannot be seen.
    val fraction by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            keyframes { durationMillis = 3000 }
        ),
        label = "loading",
    )

    // The BoxScope receiver lets this box center itself in its parent. Rotating by -fraction turns
    // the star counter-clockwise, and the indicator inside turns with it.
    Box(
        modifier = Modifier
            .size(LoadingBoxSize)
            .aspectRatio(1f)
            .rotate(-fraction)
            .background(MaterialTheme.colorScheme.surfaceContainerHighest, MaterialStarShape)
            .border(
                2.dp, MaterialTheme.colorScheme.outlineVariant(
                    0.1f, MaterialTheme.colorScheme.surfaceContainerHighest
                ), MaterialStarShape
            )
            .align(Alignment.Center)
    ) {
        // Indeterminate indicator at half the star's size, 32dp.
        CircularWavyProgressIndicator(
            modifier = Modifier
                .align(Alignment.Center)
                .size(LoadingBoxSize / 2f),
        )
    }
}
