/*
 * Shows a bitmap under a fixed crop frame and lets the user pan, pinch-zoom and rotate it. The
 * gesture modifier turns each transform event into an absolute scale, rotation and offset and
 * hands them to CropStateScope.transformTo, while a second pointer handler calls
 * setImageToWrapCropBounds when a gesture ends. CropImageBox reads cropImageTranslation back in a
 * graphicsLayer to draw the image with that transform. It then draws CropCanvas on top, which dims
 * everything outside cropCropRect and outlines it with a rule-of-thirds grid.
 */
package renrevik.image.editor.editor.widget.processimages

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import renrevik.image.editor.editor.state.ext.rotateBy
import renrevik.image.editor.editor.state.scope.CropStateScope
import renrevik.image.editor.editor.widget.extension.withTransparentBackground

fun Modifier.cropTransformable(
    imageTransformableState: CropStateScope
): Modifier = then(
    Modifier
        .pointerInput(Unit) {
            // With panZoomLock false, zoom and rotation are reported together with pan for the
            // whole gesture rather than being locked out once panning starts.
            detectTransformGestures(
                panZoomLock = false
            ) { centroid, pan, zoom, rotationChange ->
                val (oldScale, oldRotation, oldOffset) = imageTransformableState.cropImageTranslation
                // zoom is a ratio relative to the previous event, so it multiplies: a scale of 2
                // followed by a zoom of 1.5 becomes 3.
                val newScale = oldScale * zoom
                // Keeps the point under the gesture centroid fixed while scaling and rotating
                val newOffset = -((-oldOffset / oldScale + centroid / oldScale).rotateBy(rotationChange) - (centroid / newScale + pan / oldScale)) * newScale
                // rotationChange is in degrees and is added without wrapping, so the angle can
                // grow past 360.
                val newRotation = oldRotation + rotationChange

                // Absolute values are stored, not deltas; the graphicsLayer in CropImageBox reads
                // the same triple back on every frame.
                imageTransformableState.transformTo(zoom = newScale, angle = newRotation, offset = newOffset)
            }
        }
        .pointerInput(Unit) {
            awaitEachGesture {
                // requireUnconsumed = false lets this handler begin even when another handler has
                // already consumed the first down event.
                awaitFirstDown(requireUnconsumed = false)
                var event: PointerEvent
                // The loop ends as soon as any change in an event is consumed or no pointer is
                // still pressed.
                do {
                    event = awaitPointerEvent()
                } while (
                    event.changes.none { it.isConsumed } &&
                    event.changes.any { it.pressed }
                )
                // Runs exactly once per gesture, after the wait loop above has ended.
                imageTransformableState.setImageToWrapCropBounds()
            }
        }
)

@Composable
fun CropImageBox(
    modifier: Modifier,
    size: DpSize,
    cropStateScope: CropStateScope,
) {
    val density = LocalDensity.current
    Box(modifier = modifier) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .cropTransformable(cropStateScope)
                .graphicsLayer {
                    val (scale, rotation, offset) = cropStateScope.cropImageTranslation
                    translationX = offset.x
                    translationY = offset.y
                    scaleX = scale
                    scaleY = scale
                    rotationZ = rotation
                    // The origin is set to the top-left corner because the offset formula in
                    // cropTransformable treats offset as where that corner lands; a centered
                    // origin would make the image drift while scaling.
                    transformOrigin = TransformOrigin(0f, 0f)
                },
        ) {
            // The value 56 is in pixels and is converted to dp, then doubled to cover both sides.
            val margin = with(density) { 56f.toDp() } * 2
            // The height margin is scaled by the box's aspect ratio so the image area keeps that
            // ratio: for a 300×600 dp box with a 40 dp margin, the height margin is 80 dp.
            val marginHeight = margin * (size.height / size.width)

            // ContentScale.Fit keeps the bitmap's own aspect ratio inside the reduced box.
            Image(
                bitmap = cropStateScope.cropBitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .size(
                        width = size.width - margin,
                        height = size.height - marginHeight,
                    )
                    .withTransparentBackground()
                    .align(Alignment.Center),
                contentScale = ContentScale.Fit,
            )
        }
        // The overlay is a sibling placed after the transformed Box, so it draws above the image
        // and is not affected by its graphicsLayer.
        CropCanvas(
            modifier = Modifier.fillMaxSize(),
            rect = cropStateScope.cropCropRect
        )
    }
}

@Composable
private fun CropCanvas(
    modifier: Modifier = Modifier,
    rect: Rect
) {
    Canvas(
        // Offscreen layer so BlendMode.Src can clear the dimmed area inside the crop rect
        modifier = modifier.graphicsLayer(alpha = 0.99f),
        onDraw = {
            drawRect(
                color = Color(0x55000000),
                topLeft = Offset.Zero,
                size = size
            )

            drawRect(
                color = Color.Transparent,
                topLeft = rect.topLeft,
                size = rect.size,
                blendMode = BlendMode.Src
            )
            drawRect(
                color = Color.White,
                topLeft = rect.topLeft,
                size = rect.size,
                style = Stroke(width = 5f)
            )

            val width = rect.right - rect.left
            val height = rect.bottom - rect.top

            val oneThirdWidth = width/3
            drawLine(
                color = Color.LightGray,
                start = Offset(x = rect.left + oneThirdWidth, y = rect.top),
                end = Offset(x = rect.left + oneThirdWidth, y = rect.top + height),
                strokeWidth = 2f
            )
            drawLine(
                color = Color.LightGray,
                start = Offset(x = rect.left + 2 * oneThirdWidth, y = rect.top),
                end = Offset(x = rect.left + 2 * oneThirdWidth, y = rect.top + height),
                strokeWidth = 2f
            )

            val oneThirdHeight = height/3
            drawLine(
                color = Color.LightGray,
                start = Offset(x = rect.left, y = rect.top + oneThirdHeight),
                end = Offset(x = rect.left + width, y = rect.top + oneThirdHeight),
                strokeWidth = 2f
            )
            drawLine(
                color = Color.LightGray,
                start = Offset(x = rect.left, y = rect.top + 2 * oneThirdHeight),
                end = Offset(x = rect.left + width, y = rect.top + 2 * oneThirdHeight),
                strokeWidth = 2f
            )
        }
    )
}
