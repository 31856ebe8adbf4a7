/*
 * Shows an image with a draggable vertical divider, and clips the image so only the part left of
 * the divider is drawn. One integer state, offsetX, holds the divider's shift in pixels from the
 * right edge and is kept between minOffset and 0. It drives both the clip shape and the divider's
 * position, while the box's measured width sets minOffset. When hasTarget is on, the divider
 * sweeps from the right edge to the left and can then be dragged. When hasTarget is off, offsetX
 * returns to 0 and the whole image shows.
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
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

@Composable
fun ContrastImageBox(imageBitmap: ImageBitmap, hasTarget: Boolean, modifier: Modifier = Modifier) {
    val density = LocalDensity.current
    val dividerWidth = 4.dp
    // Divider thickness in pixels, subtracted from the width so the divider stops at the left edge
    // instead of leaving the box.
    val dividerWidthPx = with(density) { dividerWidth.toPx() }

    // 记录分割线位置
    val offsetX = remember { mutableIntStateOf(0) }
    // 可拖动的最小偏移（控件宽度减去分割线宽度后取负，可拖动范围为该值到0）
    val minOffset = remember { mutableIntStateOf(0) }
    // 裁剪原图，只显示分割线左侧部分
    val clipShape by remember(offsetX.intValue) {
        // Keying remember on offsetX.intValue builds a new shape on every offset change, so the
        // clip is recomputed with the new value.
        derivedStateOf {
            ContrastImageBoxClipShape(
                offsetX = offsetX
            )
        }
    }
    // Setting 0 puts the divider back at the right edge, so the clip covers the full width.
    LaunchedEffect(hasTarget) {
        if (!hasTarget) {
            offsetX.intValue = 0
        }
    }
    // With a width of 1000 px and a 10 px divider, minOffset is -990, so the divider can move left
    // until it touches the left edge.
    Box(
        modifier.onSizeChanged { size ->
            minOffset.intValue = -(size.width - dividerWidthPx.roundToInt())
        },
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            modifier = Modifier
                .fillMaxSize()
                .clip(clipShape),
            bitmap = imageBitmap,
            contentDescription = "Origin Image",
            contentScale = ContentScale.FillBounds
        )
        if (hasTarget) {
            // Keyed on minOffset, so the sweep restarts from 0 whenever the width changes. Until
            // the box is measured, minOffset is 0 and nothing animates.
            LaunchedEffect(minOffset.intValue) {
                // 已获得控件宽度（最小偏移小于0）时进行动画
                if (minOffset.intValue < 0) {
                    // 把值从0过渡到目标值
                    animate(0f, minOffset.intValue.toFloat(), 0f, animationSpec = tween(3000)) { value, velocity ->
                        offsetX.intValue = value.roundToInt()
                    }
                }
            }

            // 滑动分割线
            Box(
                Modifier
                    .matchParentSize()
                    .draggable(
                        state = rememberDraggableState { delta ->
                            val newOffset = offsetX.intValue + delta.roundToInt()
                            // The rounded delta is clamped to the range minOffset to 0. For
                            // example, offset -980 plus delta -25.6 gives -1006, which is clamped
                            // to -990.
                            offsetX.intValue = when {
                                newOffset > 0 -> 0 // 不允许向右
                                newOffset < minOffset.intValue -> minOffset.intValue // 不允许向左
                                else -> newOffset
                            }
                        },
                        orientation = Orientation.Horizontal
                    )
            ) {
                // CenterEnd puts the divider at the right edge, and the negative offset moves it
                // left by as many pixels as the clip removes from the image.
                VerticalDivider(
                    modifier = Modifier
                        .fillMaxHeight()
                        .align(Alignment.CenterEnd)
                        .offset { IntOffset(x = offsetX.intValue, y = 0) },
                    thickness = dividerWidth,
                    color = Color.White
                )
            }
        }
    }
}
