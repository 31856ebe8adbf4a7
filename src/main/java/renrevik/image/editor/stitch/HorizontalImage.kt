/*
 * Draws an image bitmap in a box and, when editing is on, overlays drag handles on its left and
 * right edges that report horizontal drag deltas. HorizontalImage reads the bitmap, canvas size,
 * draw offset and handle width from HorizontalImageState. It passes each handle's delta to the
 * state's update methods together with the caller's callback. HorDraggable only lays out the two
 * handles in the given BoxScope and wires their drag states. The shared stop callback runs when a
 * drag on either handle ends.
 */
package renrevik.image.editor.stitch

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowLeft
import androidx.compose.material.icons.automirrored.filled.ArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/**
 * isDraggable controls both the primary-colored border and whether the handles exist, so turning
 * it off removes both together.
 */
@Composable
fun HorizontalImage(
    modifier: Modifier,
    isDraggable: Boolean,
    state: HorizontalImageState,
    onHorizontalStartOffset: (offset: Float) -> Unit,
    onHorizontalEndOffset: (offset: Float) -> Unit,
    onHorizontalOffsetEnd: () -> Unit,
) {
    val density = LocalDensity.current
    Box(
        modifier = if (isDraggable) modifier.border(2.dp, MaterialTheme.colorScheme.primary)
        else modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // Nothing is drawn while the state holds no bitmap, but the handles still appear when
        // isDraggable is true.
        state.imageBitmap?.let {
            // The canvas size is converted from pixels to dp and the canvas is clipped, so any
            // part of the bitmap placed at drawTopLeft that lies outside it is cut off.
            Canvas(modifier = Modifier.size(with(density) { state.canvasSize.toDpSize() }).clipToBounds()) {
                drawImage(it, state.drawTopLeft)
            }
        }
        // Each raw delta goes to the state first, and the state method gets the caller's callback,
        // so what the caller receives depends on HorizontalImageState.
        if (isDraggable) HorDraggable(
            this,
            state.draggableWidth,
            { state.updateStartOffset(it, onHorizontalStartOffset) },
            { state.updateEndOffset(it, onHorizontalEndOffset) },
            onHorizontalOffsetEnd)
    }
}

/**
 * Takes the parent BoxScope so that align can pin each handle to the vertical center of the start
 * or end edge; width is in pixels and is converted with density.
 */
@Composable
private fun HorDraggable(
    scope: BoxScope,
    width: Float,
    onHorizontalStartOffset: (Float) -> Unit,
    onHorizontalEndOffset: (Float) -> Unit,
    onHorizontalOffsetEnd: () -> Unit,
) {
    val density = LocalDensity.current
    with(scope) {
        // Start draggable
        Box(
            modifier = Modifier.width(with(density) { width.toDp() })
                .background(
                    MaterialTheme.colorScheme.primary,
                    RoundedCornerShape(topEnd = 4.dp, bottomEnd = 4.dp)
                )
                .padding(vertical = 16.dp)
                .align(Alignment.CenterStart)
                .draggable(
                    state = rememberDraggableState { onHorizontalStartOffset(it) },
                    orientation = Orientation.Horizontal,
                    onDragStopped = { onHorizontalOffsetEnd() }
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The arrows point inward, right on the start handle and left on the end handle.
            Icon(
                modifier = Modifier.size(16.dp),
                imageVector = Icons.AutoMirrored.Default.ArrowRight,
                contentDescription = "ChevronRight",
                tint = Color.Black,
            )
        }
        // End draggable
        Box(
            modifier = Modifier.width(with(density) { width.toDp() })
                .background(
                    MaterialTheme.colorScheme.primary,
                    RoundedCornerShape(topStart = 4.dp, bottomStart = 4.dp)
                )
                .padding(vertical = 16.dp)
                .align(Alignment.CenterEnd)
                .draggable(
                    state = rememberDraggableState { onHorizontalEndOffset(it) },
                    orientation = Orientation.Horizontal,
                    onDragStopped = { onHorizontalOffsetEnd() }),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                modifier = Modifier.size(16.dp),
                imageVector = Icons.AutoMirrored.Default.ArrowLeft,
                contentDescription = "ChevronLeft",
                tint = Color.Black,
            )
        }
    }
}
