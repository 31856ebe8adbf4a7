/*
 * Builds the image stitching screen: a preview area that lays the chosen images out side by side
 * or stacked, and a bottom console for switching orientation, going back or saving. The page-level
 * state returned by rememberImageStitchState holds the orientation, the save action, the result
 * uri and the progress status. Each orientation branch remembers its own stitch state from the
 * pixel constraints of its box and hands it to the page state through setStitchState before
 * drawing it. The page reads processing for the progress dialog and stitchImageUri for the
 * celebration overlay.
 */
package renrevik.image.editor.ui

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.shareImage
import renrevik.image.editor.stitch.HorizontalImage
import renrevik.image.editor.stitch.StitchImageHorizontalState
import renrevik.image.editor.stitch.StitchImageVerticalState
import renrevik.image.editor.stitch.VerticalImage
import renrevik.image.editor.stitch.rememberImageStitchState
import renrevik.image.editor.stitch.rememberStitchImageHorizontalState
import renrevik.image.editor.stitch.rememberStitchImageVerticalState
import renrevik.image.editor.widget.ProcessCelebrate

/**
 * imageUriList goes to whichever orientation state is being remembered. navigateUp is reached only
 * from the console's back button and the celebration overlay, because system back is consumed at
 * the end of this function.
 */
@Composable
fun ImageStitchPage(
    modifier: Modifier = Modifier,
    navigateUp: () -> Unit,
    imageUriList: List<Uri>
) {

    var imageStitchState = rememberImageStitchState()

    Scaffold(
        modifier = modifier
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {

                // A tap on an orientation toggle writes imageStitchState.orientation, which makes
                // AnimatedContent animate from one branch to the other; each branch composes its
                // own box and remembered state.
                AnimatedContent(
                    targetState = imageStitchState.orientation,
                    label = "Image Stitch"
                ) { orientation ->

                    when (orientation) {
                        Orientation.Horizontal -> {
                            // The horizontal strip takes half of the preview height, and the
                            // constraints read inside it are in pixels, not dp.
                            BoxWithConstraints(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .fillMaxHeight(0.5F),
                                contentAlignment = Alignment.Center
                            ) {
                                // Both values come from this box's pixel constraints, so the state
                                // is sized to the space the strip actually gets.
                                val stitchState = rememberStitchImageHorizontalState(
                                    imageUriList = imageUriList,
                                    height = constraints.maxHeight,
                                    spacing = constraints.maxWidth
                                )
                                // This runs on every composition of this branch, so the page state
                                // refers to the horizontal state while this layout is on screen.
                                imageStitchState.setStitchState(stitchState)
                                // onSizeChanged writes the box's measured width in pixels back
                                // into the state each time that width changes.
                                HorizontalLongImageBox(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .onSizeChanged { size ->
                                            stitchState.horizontalBoxWidth = size.width
                                        },
                                    state = stitchState
                                )
                            }
                        }

                        Orientation.Vertical -> {
                            // The vertical preview fills the whole weighted area, inset 24dp on
                            // each side and 16dp at the bottom.
                            BoxWithConstraints(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(horizontal = 24.dp)
                                    .padding(bottom = 16.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // This is remembered inside this branch, separately from the
                                // horizontal state, from this box's pixel constraints.
                                val stitchState = rememberStitchImageVerticalState(
                                    imageUriList = imageUriList,
                                    height = constraints.maxWidth,
                                )
                                // As in the horizontal branch, this re-registers on each
                                // composition so the page state refers to the vertical state while
                                // it is shown.
                                imageStitchState.setStitchState(stitchState)
                                VerticalLongImageBox(
                                    modifier = Modifier
                                        .fillMaxWidth(),
                                    state = stitchState
                                )
                            }

                        }
                    }
                }
            }
            // The console sits below the weighted preview. Its bottom padding first takes the
            // Scaffold's bottom inner padding, so the buttons stay clear of it, and then adds 16dp
            // above and below.
            LongImageConsole(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(bottom = innerPadding.calculateBottomPadding())
                    .padding(vertical = 16.dp),
                navigateUp = navigateUp,
                orientation = imageStitchState.orientation,
                onOrientationChange = { imageStitchState.orientation = it },
                onSave = { imageStitchState.saveImage() }
            )
        }
        // While a result uri is present, the celebration overlay is composed over the page;
        // dismissing it sets the uri to null, which removes the overlay on the next composition.
        // The context is read here only for sharing.
        imageStitchState.stitchImageUri?.let { payloadUri ->
            val context = LocalContext.current
            ProcessCelebrate(
                payloadUri,
                onDismiss = { imageStitchState.stitchImageUri = null },
                onShare = { context.shareImage(payloadUri) },
                onBack = navigateUp
            )
        }
        // The dialog is always composed and is driven only by imageStitchState.processing;
        // dismissing it resets that status to Dismiss.
        ProcessDialog(
            status = imageStitchState.processing,
            onDismiss = { imageStitchState.processing = ProcessDialogStatus.Dismiss }
        )
    }
    BackHandler {
        // Back presses are swallowed on this page; leaving goes through the console's back button.
    }
}


/**
 * The bottom bar holds no state: back and save sit at the ends, and SpaceBetween spreads the two
 * orientation toggles between them. The selected toggle is derived from the orientation passed in,
 * taps only report the requested orientation upward, and onSave is forwarded unchanged.
 */
@Composable
private fun LongImageConsole(
    modifier: Modifier,
    navigateUp: () -> Unit,
    orientation: Orientation,
    onOrientationChange: (Orientation) -> Unit,
    onSave: () -> Unit,
) {
    Row(
        modifier = modifier
            .padding(horizontal = 24.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        IconButton(
            onClick = navigateUp,
            content = {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
            }
        )
        ConsoleItem(
            modifier = Modifier,
            vector = Icons.Filled.SwapHoriz,
            title = "Horizontal",
            selected = orientation == Orientation.Horizontal,
            onClick = {
                onOrientationChange(Orientation.Horizontal)
            }
        )
        ConsoleItem(
            modifier = Modifier,
            vector = Icons.Filled.SwapVert,
            title = "Vertical",
            selected = orientation == Orientation.Vertical,
            onClick = {
                onOrientationChange(Orientation.Vertical)
            }
        )
        IconButton(
            onClick = onSave,
            content = {
                Icon(Icons.Default.Done, "Save")
            }
        )
    }
}

/**
 * A tappable icon-and-label tile; a 1dp border in the primary colour marks the selected one.
 */
@Composable
private fun ConsoleItem(
    modifier: Modifier,
    vector: ImageVector,
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(8.dp)
    // Modifier order matters here. clip comes before clickable so the press ripple is cut to the
    // rounded corners, the border follows the same shape, and padding comes last so the 16dp gap
    // sits inside the border.
    Column(
        modifier = modifier
            .clip(shape)
            .clickable(onClick = onClick)
            .let { modifier ->
                if (selected) {
                    modifier.border(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.primary,
                        shape = shape
                    )
                } else {
                    modifier
                }
            }
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(vector, "Console Item")
        Text(
            text = title,
            modifier = Modifier
                .padding(top = 16.dp),
            fontSize = 14.sp
        )
    }
}

/**
 * A horizontally scrolling row of the images in list order, wired to the state's drag handlers.
 */
@Composable
internal fun HorizontalLongImageBox(
    modifier: Modifier,
    state: StitchImageHorizontalState
) {

    // The 48dp padding sits inside the scroll, so the first and last images can scroll away from
    // the edges; the offset from the state then shifts the whole row of content.
    Row(
        modifier = modifier
            .horizontalScroll(state.scrollState)
            .padding(horizontal = 48.dp)
            .offset(x = state.horizontalOffsetDp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Tapping an image makes it current, and only the current image gets isDraggable true. For
        // example, with three images a tap on the second sets currentIndex to 1 and passes false
        // to the other two. Drag start, end and finish are routed to the state as method
        // references.
        state.horizontalImageStateList.forEachIndexed { index, imageState ->
            HorizontalImage(
                modifier = Modifier
                    .fillMaxHeight()
                    .clickable {
                        state.currentIndex = index
                    },
                isDraggable = state.currentIndex == index,
                state = imageState,
                onHorizontalStartOffset = state::updateHorizontalStartOffset,
                onHorizontalEndOffset = state::updateHorizontalEndOffset,
                onHorizontalOffsetEnd = state::horizontalOffsetEnd
            )
        }
    }
}

/**
 * The same arrangement turned vertical: a scrolling column with 48dp padding only at the top,
 * shifted by verticalOffsetDp.
 */
@Composable
internal fun VerticalLongImageBox(
    modifier: Modifier,
    state: StitchImageVerticalState
) {
    Column(
        modifier = modifier
            .verticalScroll(state.scrollState)
            .padding(top = 48.dp)
            .offset(y = state.verticalOffsetDp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The tapped image becomes current and is the only one given isActive true; top, bottom
        // and drag-end events all go to the state's vertical handlers.
        state.verticalImageStateList.forEachIndexed { index, imageState ->
            VerticalImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        state.currentIndex = index
                    },
                isActive = state.currentIndex == index,
                state = imageState,
                onVerticalTopOffset = state::updateVerticalTopOffset,
                onVerticalBottomOffset = state::updateVerticalBottomOffset,
                onVerticalOffsetEnd = state::verticalOffsetEnd
            )
        }
    }
}
