/*
 * Shows an original image over a target image and lets the user drag a vertical divider to compare
 * them. One pixel offset, shared by the drag handler, the sweep animation, the clip shape and the
 * divider, sets where the original stops: at 0 the original covers everything, and at the minimum
 * only a divider-wide strip of it is left. Dragging is enabled only while a target exists.
 */
package renrevik.image.aigc.widget

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import renrevik.image.aigc.states.AImageBasicState

@Composable
fun AImageContrastImageBox(state: AImageBasicState, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.onSizeChanged {
            state.initBoxSize(boxSize = it)
        },
        contentAlignment = Alignment.Center
    ) {
        val density = LocalDensity.current
        // Divider thickness in pixels, subtracted when computing the drag limit so that a
        // divider-wide strip of the original stays visible at the far left.
        val dividerWidthPx = with(density) {
            4.dp.toPx()
        }

        // Pixel shift of the comparison edge from the image's right edge; the drag handler keeps
        // it between offsetMin and 0.
        val offsetX = remember { mutableIntStateOf(0) }
        val offsetMin = remember { mutableIntStateOf(0) }

        // Keyed on the offset so that every change produces a new shape instance, letting the clip
        // re-read the offset.
        val contrastClipShape by remember(offsetX.intValue) {
            derivedStateOf {
                ContrastClipShape(offsetX = offsetX)
            }
        }

        val hasTarget = state.hasTarget

        Box(
            modifier = Modifier
                .size(state.imageDpSize)
                .onSizeChanged {
                    // Example: a width of 400 px with an 8 px divider gives offsetMin -392.
                    offsetMin.intValue = -(it.width - dividerWidthPx.roundToInt())
                }
                .draggable(
                    state = rememberDraggableState {
                        // Drag deltas are rounded and the result is clamped; from -380, a delta of
                        // -30.4 gives -410, which is clamped to -392.
                        var newOffset = offsetX.intValue + it.roundToInt()
                        newOffset = when {
                            newOffset > 0 -> 0
                            newOffset < offsetMin.intValue -> offsetMin.intValue
                            else -> newOffset
                        }
                        offsetX.intValue = newOffset
                    },
                    orientation = Orientation.Horizontal,
                    enabled = hasTarget
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Drawn first, so it lies beneath the original and shows wherever the clip cuts the
            // original away.
            state.targetImageBitmap?.let {
                Image(
                    modifier = Modifier
                        .fillMaxSize()
                        .withTransparentBackground(),
                    bitmap = it,
                    contentDescription = "Image",
                    contentScale = ContentScale.FillBounds
                )
            }

            state.imageBitmap?.let {
                // Snaps the edge back to the right side once the target is gone, so the whole
                // original shows again.
                LaunchedEffect(hasTarget) {
                    if (!state.hasTarget) {
                        offsetX.intValue = 0
                    }
                }
                Image(
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(contrastClipShape),
                    bitmap = it,
                    contentDescription = "Origin Image",
                    contentScale = ContentScale.FillBounds
                )

                // 出现动画
                if (state.hasTarget) {
                    // Restarts whenever offsetMin changes, sweeping the edge from 0 to offsetMin
                    // over 3 seconds; skipped while offsetMin is not negative, as it is before the
                    // first size change.
                    LaunchedEffect(offsetMin.intValue) {
                        if (offsetMin.intValue >= 0) return@LaunchedEffect

                        animate(
                            initialValue = 0f,
                            targetValue = offsetMin.intValue.toFloat(),
                            animationSpec = tween(durationMillis = 3000)
                        ) { value, _ ->
                            offsetX.intValue = value.roundToInt()
                        }
                    }

                    // Aligned to the right edge and shifted by the same offset as the clip, so its
                    // right side sits on the cut; at -392 it covers 0 to 8 px.
                    VerticalDivider(
                        modifier = Modifier
                            .fillMaxHeight()
                            .align(alignment = Alignment.CenterEnd)
                            .offset {
                                IntOffset(
                                    x = offsetX.intValue,
                                    y = 0
                                )
                            },
                        thickness = 4.dp,
                        color = Color.White
                    )
                }
            }
        }
    }
}
