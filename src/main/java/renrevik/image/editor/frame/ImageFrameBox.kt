/*
 * Renders a 2:3 dark-gray box that places one clipped slot per entry of the state's slot list,
 * shows each slot's picture (or a placeholder icon), overlays the frame bitmap and outlines the
 * selected slot. When the box first enters composition, its measured pixel size is passed to
 * state.initImageFrame. Slot sizes and offsets are pixel values. Sizes are converted to dp, while
 * offsets are used directly as pixel offsets. Tapping a slot calls changeCurrent. Gestures on a
 * slot's picture go through rememberImageFrameTransformableState into state.translation, and the
 * new zoom, angle and offset are read back from imageFrameTranslationMap on recomposition.
 */
package renrevik.image.editor.frame

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * 图片边框框选组件
 */
@Composable
fun ImageFrameBox(
    state: ImageFrameState,
    modifier: Modifier = Modifier,
) {
    // Needed because the state works in pixels while size modifiers take dp.
    val density = LocalDensity.current

    BoxWithConstraints(
        modifier = modifier
            .wrapContentSize()
            .aspectRatio(ratio = 2f / 3f)
            .clipToBounds()
            .background(color = Color.DarkGray)
    ) {
        // Keyed on Unit, so this runs once per entry into composition. A later change in
        // constraints does not pass a new size to the state.
        LaunchedEffect(key1 = Unit) {
            with(density) {
                state.initImageFrame(
                    boxWidth = maxWidth.toPx(),
                    boxHeight = maxHeight.toPx(),
                )
            }
        }

        // A single interaction source is shared by every slot's clickable. With indication set to
        // null, no ripple is drawn.
        val interactionSource = remember {
            MutableInteractionSource()
        }

        // Each slot is destructured into pixel width, height and offset. Its index is the key used
        // for selection, for the translation map and for translation updates.
        state.imageFrameBoxValueList.forEachIndexed { index, (width, height, offset) ->
            BoxWithConstraints(
                modifier = Modifier
                    .size(
                        with(density) {
                            // Converts pixel dimensions to dp. For example, at density 2 a
                            // 300-pixel width becomes 150.dp, which lays out back to 300 pixels.
                            DpSize(
                                width = width.toDp(),
                                height = height.toDp(),
                            )
                        }
                    )
                    .offset {
                        // The lambda form of offset takes pixels, so values are only rounded and
                        // not scaled. For example, 12.6 becomes 13.
                        IntOffset(
                            x = offset.x.roundToInt(),
                            y = offset.y.roundToInt(),
                        )
                    }
                    .clipToBounds()
                    .clickable(
                        indication = null,
                        interactionSource = interactionSource
                    ) {
                        // Changes the selection. The border drawn at the end of the box follows
                        // currentIndex.
                        state.changeCurrent(index = index)
                    }
            ) {
                // A slot with no entry in the translation map falls through to the placeholder
                // icon.
                state.imageFrameTranslationMap[index]?.let { translation ->
                    val updatedTranslation by rememberUpdatedState(newValue = translation)
                    // rememberUpdatedState lets the remembered gesture callback read the latest
                    // translation, so each gesture step builds on current values. Zoom is
                    // multiplied and angle and offset are added. For example, zoom 1.5 with a
                    // pinch change of 1.2 becomes 1.8.
                    val transformableState = rememberImageFrameTransformableState { zoomChange, rotationChange, offsetChange ->
                        state.translation(
                            index = index,
                            zoom = updatedTranslation.zoom * zoomChange,
                            angle = updatedTranslation.angle + rotationChange,
                            offset = updatedTranslation.offset + offsetChange
                        )
                    }

                    // 已选择照片
                    Image(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(ratio = updatedTranslation.imageRatio)
                            .align(alignment = Alignment.Center)
                            .rotate(degrees = updatedTranslation.angle)
                            .scale(scale = updatedTranslation.zoom)
                            .offset {
                                // This offset comes after rotate and scale in the chain, so it is
                                // applied inside those layers. As a result, the stored pixel
                                // offset is itself rotated and scaled on screen.
                                IntOffset(
                                    x = updatedTranslation.offset.x.roundToInt(),
                                    y = updatedTranslation.offset.y.roundToInt(),
                                )
                            }
                            .frameImageTransformable(state = transformableState),
                        bitmap = updatedTranslation.imageBitmap,
                        contentDescription = "ImageBitmap",
                        contentScale = ContentScale.Fit,
                    )
                } ?: Icon(
                    modifier = Modifier.align(alignment = Alignment.Center),
                    imageVector = Icons.Filled.Photo,
                    contentDescription = "Picture",
                    tint = Color.LightGray
                )
            }
        }

        // 边框
        Image(
            modifier = Modifier.fillMaxSize(),
            bitmap = state.frameImageBitmap,
            contentDescription = "FrameImage",
            contentScale = ContentScale.Fit,
        )

        // 选框
        state.imageFrameBoxValueList.getOrNull(index = state.currentIndex)?.let { (width, height, offset) ->
            Box(
                modifier = Modifier
                    .size(
                        with(density) {
                            // Uses the same pixel-to-dp conversion as the slots, so the border
                            // matches the slot's bounds. Because getOrNull is used, a currentIndex
                            // outside the list draws no border. The border is composed last, so it
                            // sits above the frame image.
                            DpSize(
                                width = width.toDp(),
                                height = height.toDp(),
                            )
                        }
                    )
                    .offset {
                        // Uses the same rounded pixel offset as the slot, so the outline lines up
                        // with it.
                        IntOffset(
                            x = offset.x.roundToInt(),
                            y = offset.y.roundToInt(),
                        )
                    }
                    .border(
                        width = 2.dp,
                        color = MaterialTheme.colorScheme.primary,
                    )
            )
        }
    }
}
