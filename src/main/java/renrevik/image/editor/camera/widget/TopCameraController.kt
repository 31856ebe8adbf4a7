/*
 * Draws the camera's top toolbar, which swaps between a main row and three picker rows for timer,
 * grid and flash. A remembered local state picks which row fades in, so exactly one is visible at
 * rest. The main row only opens a picker and shows icons for the current values, which the caller
 * owns and passes in. Each picker option first sets the state back to the main row, then hands the
 * chosen value to the caller's callback, which should feed the new value back as a parameter.
 */
package renrevik.image.editor.camera.widget

import androidx.camera.core.ImageCapture
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.FlashAuto
import androidx.compose.material.icons.outlined.FlashOff
import androidx.compose.material.icons.outlined.FlashOn
import androidx.compose.material.icons.outlined.Grid3x3
import androidx.compose.material.icons.outlined.GridGoldenratio
import androidx.compose.material.icons.outlined.GridOff
import androidx.compose.material.icons.outlined.GridOn
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material.icons.outlined.Timer10
import androidx.compose.material.icons.outlined.Timer3
import androidx.compose.material.icons.outlined.TimerOff
import androidx.compose.material.icons.outlined.TrackChanges
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
fun TopCameraController(
    modifier: Modifier,
    timerState: TimerState,
    onTimerPicker: (timerState: TimerState) -> Unit,
    gridState: GridState,
    onGridPicker: (timerState: GridState) -> Unit,
    flashMode: Int,
    onFlashPicker: (flashMode: Int) -> Unit,
    navigateUp: () -> Unit,
) {
    // Held only in this composable's memory, so it returns to Normal whenever the toolbar leaves
    // composition. The only way out of a picker row is to choose one of its options.
    val topState = remember { mutableStateOf<TopControlState>(TopControlState.Normal) }
    // Main row, shown only in the Normal state. During a switch, one row fades out while the next
    // fades in.
    AnimatedVisibility(
        visible = topState.value == TopControlState.Normal,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = navigateUp
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                    contentDescription = "close",
                    tint = Color.White
                )
            }
            // Any timer value other than Off, such as ThreeSeconds or TenSeconds, shows the same
            // generic Timer icon. The exact delay is visible only inside the timer picker.
            TopControlButton(
                if (timerState == TimerState.Off) Icons.Outlined.TimerOff else Icons.Outlined.Timer,
                onClick = { topState.value = TopControlState.Timer }
            )
            // Any grid value other than Off shows GridOn, so RuleOfThirds and Spiral look the same
            // here.
            TopControlButton(
                if (gridState == GridState.Off) Icons.Outlined.GridOff else Icons.Outlined.GridOn,
                onClick = { topState.value = TopControlState.Grid }
            )
            // Compares against raw ints, while the flash picker sends the named ImageCapture
            // constants.
            TopControlButton(
                when (flashMode) {
                    // In CameraX, FLASH_MODE_AUTO is 0 and FLASH_MODE_ON is 1, so these branches
                    // match what the flash picker sends. Any other value, including
                    // FLASH_MODE_OFF, falls to FlashOff.
                    0 -> Icons.Outlined.FlashAuto
                    1 -> Icons.Outlined.FlashOn
                    else -> Icons.Outlined.FlashOff
                },
                onClick = { topState.value = TopControlState.Flash }
            )
        }
    }
    // The timer picker is shown only after the main row's timer button sets the Timer state.
    AnimatedVisibility(
        visible = topState.value == TopControlState.Timer,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each option resets the state before calling back, so the picker closes even if the
            // callback changes nothing.
            TopControlButton(
                Icons.Outlined.TimerOff,
                onClick = {
                    topState.value = TopControlState.Normal
                    onTimerPicker(TimerState.Off)
                }
            )
            TopControlButton(
                Icons.Outlined.Timer3,
                onClick = {
                    topState.value = TopControlState.Normal
                    onTimerPicker(TimerState.ThreeSeconds)
                }
            )
            TopControlButton(
                Icons.Outlined.Timer10,
                onClick = {
                    topState.value = TopControlState.Normal
                    onTimerPicker(TimerState.TenSeconds)
                }
            )
        }
    }
    // The grid picker has four options, ending with Spiral, which uses the TrackChanges icon.
    AnimatedVisibility(
        visible = topState.value == TopControlState.Grid,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TopControlButton(
                Icons.Outlined.GridOff,
                onClick = {
                    topState.value = TopControlState.Normal
                    onGridPicker(GridState.Off)
                }
            )
            TopControlButton(
                Icons.Outlined.Grid3x3,
                onClick = {
                    topState.value = TopControlState.Normal
                    onGridPicker(GridState.RuleOfThirds)
                }
            )
            TopControlButton(
                Icons.Outlined.GridGoldenratio,
                onClick = {
                    topState.value = TopControlState.Normal
                    onGridPicker(GridState.GoldenRatio)
                }
            )
            TopControlButton(
                Icons.Outlined.TrackChanges,
                onClick = {
                    topState.value = TopControlState.Normal
                    onGridPicker(GridState.Spiral)
                }
            )
        }
    }
    // In the flash picker, the options are passed as CameraX ImageCapture flash-mode constants,
    // which come back later as the flashMode parameter.
    AnimatedVisibility(
        visible = topState.value == TopControlState.Flash,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Choosing Off sends FLASH_MODE_OFF. The main row shows any value it does not map as
            // FlashOff.
            TopControlButton(
                Icons.Outlined.FlashOff,
                onClick = {
                    topState.value = TopControlState.Normal
                    onFlashPicker(ImageCapture.FLASH_MODE_OFF)
                }
            )
            TopControlButton(
                Icons.Outlined.FlashAuto,
                onClick = {
                    topState.value = TopControlState.Normal
                    onFlashPicker(ImageCapture.FLASH_MODE_AUTO)
                }
            )
            TopControlButton(
                Icons.Outlined.FlashOn,
                onClick = {
                    topState.value = TopControlState.Normal
                    onFlashPicker(ImageCapture.FLASH_MODE_ON)
                }
            )
        }
    }
}

/**
 * Renders a white icon button and builds its accessibility label from the icon's name.
 */
@Composable
fun TopControlButton(
    imageVector: ImageVector,
    onClick: () -> Unit
) {
    IconButton(
        onClick = onClick
    ) {
        // Material icon names take the form "Outlined.Timer3", so substringAfter('.') leaves
        // "Timer3" as the content description. If a name has no dot, substringAfter returns the
        // whole name.
        Icon(
            imageVector, imageVector.name.substringAfter('.'), tint = Color.White
        )
    }
}
