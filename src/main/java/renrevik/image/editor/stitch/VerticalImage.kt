/*
 * Draws an optional bitmap in a box, and while the image is active it overlays a draggable handle
 * on the top edge and another on the bottom edge. Each handle's vertical drag delta goes, together
 * with the caller's callback, to the state's update method for that edge. When a drag on either
 * handle stops, onVerticalOffsetEnd is called. The canvas takes its size from the state's pixel
 * canvasSize converted to dp and is clipped to that size.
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/** 垂直方向の両端を調整する画像 */
@Composable
fun VerticalImage(
    modifier: Modifier,
    isActive: Boolean,
    state: VerticalImageState,
    onVerticalTopOffset: (offset: Float) -> Unit,
    onVerticalBottomOffset: (offset: Float) -> Unit,
    onVerticalOffsetEnd: () -> Unit,
) {
    // Density converts the state's pixel values (canvasSize, draggableHeight) into dp for the size
    // modifiers.
    val density = LocalDensity.current
    Box(
        modifier = modifier.let {
            if (isActive) {
                // Only the active image gets the primary-colored border; an inactive image uses
                // the caller's modifier unchanged.
                it.border(2.dp, MaterialTheme.colorScheme.primary)
            } else it
        },
        contentAlignment = Alignment.TopStart
    ) {
        // With a null bitmap no canvas is drawn, but an active box still shows its border and
        // handles.
        state.imageBitmap?.let { image ->
            Canvas(
                modifier = Modifier
                    .size(with(density) { state.canvasSize.toDpSize() })
                    .clipToBounds(),
            ) {
                // clipToBounds cuts off any part of the image that drawTopLeft places outside the
                // canvas size.
                drawImage(image, topLeft = state.drawTopLeft)
            }
        }
        // Handles exist only while the image is active, so an inactive image cannot be dragged.
        if (isActive) {
            VerDraggable(
                height = state.draggableHeight,
                onTopDelta = { state.updateTopOffset(it, onVerticalTopOffset) },
                onBottomDelta = { state.updateBottomOffset(it, onVerticalBottomOffset) },
                onVerticalOffsetEnd = onVerticalOffsetEnd,
            )
        }
    }
}

/**
 * As a BoxScope extension it can use align to pin each handle to an edge of the parent box.
 */
@Composable
private fun BoxScope.VerDraggable(
    height: Float,
    onTopDelta: (offset: Float) -> Unit,
    onBottomDelta: (offset: Float) -> Unit,
    onVerticalOffsetEnd: () -> Unit,
) {
    val density = LocalDensity.current
    // Drag deltas arrive in pixels and are positive when the finger moves down.
    val topDraggableState = rememberDraggableState(onTopDelta)
    // The handle height comes in pixels and is turned into dp; its rounded corners face down, into
    // the image.
    Box(modifier = Modifier.Companion
        .height(with(density) { height.toDp() })
        .background(
            MaterialTheme.colorScheme.primary,
            RoundedCornerShape(bottomEnd = 4.dp, bottomStart = 4.dp)
        )
        .padding(horizontal = 16.dp)
        .align(Alignment.TopCenter)
        .draggable(
            state = topDraggableState,
            orientation = Orientation.Vertical,
            onDragStopped = { onVerticalOffsetEnd() },
        ), contentAlignment = Alignment.Center
    ) {
        Icon(
            Icons.Filled.ArrowDropDown,
            contentDescription = "ChevronRight",
            modifier = Modifier.size(16.dp),
            tint = Color.Black
        )
    }

    // The bottom handle mirrors the top one, with its own draggable state so the two drags are
    // tracked separately.
    val bottomDraggableState = rememberDraggableState(onBottomDelta)
    Box(modifier = Modifier.Companion
        .height(with(density) { height.toDp() })
        .background(
            MaterialTheme.colorScheme.primary,
            RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp)
        )
        .padding(horizontal = 16.dp)
        .align(Alignment.BottomCenter)
        .draggable(
            state = bottomDraggableState,
            orientation = Orientation.Vertical,
            onDragStopped = { onVerticalOffsetEnd() }
        ), contentAlignment = Alignment.Center
    ) {
        Icon(
            Icons.Filled.ArrowDropUp,
            contentDescription = "ChevronLeft",
            modifier = Modifier.size(16.dp),
            tint = Color.Black
        )
    }
}
