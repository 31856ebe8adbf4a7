/*
 * Lays a second, picked image over a base image so the user can move, rotate, scale and fade it,
 * then save the result. ImageStackPage creates one ImageStackState from imageUri and hands it
 * down. ImageStackBox reads sizes, translation, alpha and the overlay uri from that state, and
 * writes back the measured area size and gesture updates. ImageStackControl gets only plain values
 * and callbacks, which the page routes back into the state. A full-screen ImagePicker shown over
 * the page sets stackUri and closes itself, while dialogs and confetti follow flags on the state.
 */
package renrevik.image.editor.ui

import android.net.Uri
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.InstallMobile
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Opacity
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.ImagePicker
import renrevik.image.editor.editor.state.scope.toIntOffset
import renrevik.image.editor.editor.widget.basic.PickStateProcessItem
import renrevik.image.editor.editor.widget.extension.gestureTransformable
import renrevik.image.editor.stack.ImageStackState
import renrevik.image.editor.stack.rememberImageStackState
import renrevik.image.editor.widget.BackDialog

@Composable
fun ImageStackPage(
    modifier: Modifier = Modifier,
    imageUri: Uri,
    navigateUp: () -> Unit
) {
    // Picker visibility lives here, not in the state; the pick button sets it, and both leaving
    // the picker and picking an image clear it.
    var openStackPicker by remember { mutableStateOf(false) }
    // The one state object that the editor area reads and writes directly; the controls and picker
    // reach it only through the lambdas built below.
    val stackState = rememberImageStackState(imageUri)

    Scaffold(modifier = modifier) {
        // Children of this Box are stacked in order, so the picker, dialogs and confetti that come
        // after the Column are drawn over the editor.
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // weight(1f) gives the image area all the height left after the control panel
                // takes its natural height at the bottom.
                ImageStackBox(Modifier.fillMaxWidth().weight(1f), stackState)
                ImageStackControl(
                    Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface),
                    uri = stackState.stackUri,
                    alpha = stackState.stackAlpha,
                    navigateUp = navigateUp,
                    openPicker = { openStackPicker = true },
                    onAlphaChange = { stackState.stackAlpha = it },
                    onDownload = stackState::saveStackImage
                )
            }

            // Slides in from half its own height and slides fully out downward on close.
            AnimatedVisibility(
                visible = openStackPicker,
                enter = slideInVertically(initialOffsetY = { it / 2 }),
                exit = slideOutVertically(targetOffsetY = { it })
            ) {
                // A pick replaces stackUri rather than adding to it, so choosing again swaps the
                // overlay image.
                ImagePicker(
                    Modifier.fillMaxSize(),
                    navigateUp = { openStackPicker = false },
                    onPick = {
                        stackState.stackUri = it
                        openStackPicker = false
                    }
                )
            }

            // Dismissing writes Dismiss back into the state; what is shown for any other status is
            // decided inside ProcessDialog.
            ProcessDialog(
                stackState.processing,
                onDismiss = { stackState.processing = ProcessDialogStatus.Dismiss }
            )
            // Closing only clears the flag, while confirming leaves the page through navigateUp.
            BackDialog(
                stackState.openBackDialog,
                onDismiss = { stackState.openBackDialog = false },
                onBack = navigateUp
            )
            // Composed last, so the confetti covers the whole page for as long as downloaded stays
            // true.
            if (stackState.downloaded) {
                ConfettiBox(Modifier.fillMaxSize())
            }
        }
    }
}

@Composable
private fun ImageStackBox(modifier: Modifier, state: ImageStackState) {
    // Converts the pixel sizes kept in the state into dp for the size modifiers below.
    val density = LocalDensity.current
    // Reports the measured pixel size of the image area to the state on every size change; the
    // inner box takes its own size from state.imageSize, not from this box.
    Box(
        modifier = modifier.onSizeChanged { state.boxSize = it },
        contentAlignment = Alignment.Center
    ) {
        // Sized from state.imageSize in pixels, e.g. 1080x720 px at density 3 becomes 360x240 dp;
        // clipToBounds cuts off any part of the overlay moved or scaled past that rectangle.
        Box(
            modifier = Modifier
                .size(
                    with(density) {
                        DpSize(
                            width = state.imageSize.width.toDp(),
                            height = state.imageSize.height.toDp()
                        )
                    }
                )
                .clipToBounds(),
            contentAlignment = Alignment.Center
        ) {
            AsyncImage(
                model = state.imageUri,
                contentDescription = "Image",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )

            // With no stack image picked, only the base image is composed.
            state.stackUri?.let { uri ->
                val (scale, angle, offset) = state.stackTranslation
                with(density) {
                    val stackSize = DpSize(
                        state.stackSize.width.toDp(),
                        state.stackSize.height.toDp()
                    )
                    // The order of the chain matters: size fixes the layout box, and rotate and
                    // scale wrap the offset, so the shift is drawn inside the rotated, scaled
                    // frame. Alpha also fades the border that follows it, and gestureTransformable
                    // sits last, innermost in the chain.
                    AsyncImage(
                        model = uri,
                        contentDescription = "Stack",
                        modifier = Modifier
                            .size(stackSize)
                            .rotate(angle).scale(scale)
                            .offset { offset.toIntOffset() }
                            .alpha(state.stackAlpha)
                            .border(
                                width = 1.dp,
                                color = MaterialTheme.colorScheme.primary,
                                shape = RoundedCornerShape(4.dp)
                            )
                            .gestureTransformable(state::transformable)
                    )
                }
            }
        }
    }
}

@Composable
fun ImageStackControl(
    modifier: Modifier,
    uri: Uri?,
    alpha: Float,
    navigateUp: () -> Unit,
    openPicker: () -> Unit,
    onAlphaChange: (Float) -> Unit,
    onDownload: () -> Unit
) {
    // Kept local, so the slider's visibility resets if this control leaves composition, while the
    // alpha itself stays in the page's state.
    var sliderVisible by remember { mutableStateOf(false) }
    Column(
        modifier = modifier.padding(top = 8.dp).navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // animateContentSize animates the height change when the slider appears or disappears.
        Box(
            modifier = Modifier.fillMaxWidth().animateContentSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // With valueRange capped at 0.8, the slider can bring alpha no lower than 0.2; for
            // example, slider 0.3 gives alpha 1 - 0.3 = 0.7.
            if (sliderVisible) {
                // The slider shows transparency, the inverse of alpha
                Slider(
                    value = 1f - alpha,
                    onValueChange = { onAlphaChange.invoke(1f - it) },
                    modifier = Modifier.padding(horizontal = 24.dp),
                    valueRange = 0f..0.8f
                )
            }
        }
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            StackPickButton(
                Modifier.padding(end = 16.dp),
                uri = uri,
                function = openPicker
            )

            // Toggles the slider, and selected mirrors its visibility so the item appears active
            // while the slider is shown.
            PickStateProcessItem(
                Modifier.padding(start = 16.dp),
                selected = sliderVisible,
                text = "透明",
                imageVector = Icons.Filled.Opacity,
                onPick = { sliderVisible = !sliderVisible }
            )
        }
        // SpaceBetween pushes the back and save buttons to the edges, with the title centred
        // between them.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = navigateUp) {
                Icon(
                    imageVector = Icons.Filled.KeyboardArrowDown,
                    contentDescription = "返回"
                )
            }
            Text(text = "照片贴图", fontWeight = FontWeight.Bold)
            // Only calls onDownload; the page wires it to the state's saveStackImage.
            IconButton(onClick = onDownload) {
                Icon(
                    imageVector = Icons.Filled.InstallMobile,
                    contentDescription = "保存"
                )
            }
        }
    }
}

@Composable
private fun StackPickButton(modifier: Modifier, uri: Uri?, function: () -> Unit) {
    // clip comes before clickable so the press ripple is rounded, and padding comes after it so
    // the padded area also takes taps.
    Column(
        modifier = modifier.clip(RoundedCornerShape(8.dp))
            .clickable { function() }
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Keyed on uri, so the animation runs both when the first image is picked and when one
        // image is swapped for another.
        AnimatedContent(
            targetState = uri,
            label = "Sticker Picked"
        ) {
            if (it == null) {
                Icon(
                    imageVector = Icons.Filled.Image,
                    contentDescription = "贴纸"
                )
            } else {
                AsyncImage(
                    model = it,
                    contentDescription = "Sticker",
                    modifier = Modifier.size(48.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
        // The label switches between its two texts depending on whether an overlay has been
        // picked.
        Text(
            text = if (uri == null) "选择" else "替换",
            modifier = Modifier.padding(top = 16.dp),
            fontSize = 14.sp
        )
    }
}
