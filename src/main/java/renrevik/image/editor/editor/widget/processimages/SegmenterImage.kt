package renrevik.image.editor.editor.widget.processimages

import android.view.MotionEvent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import renrevik.image.editor.editor.state.scope.SegmenterBackgroundValue
import renrevik.image.editor.editor.state.scope.SegmenterStateScope
import renrevik.image.editor.editor.state.scope.toIntOffset
import renrevik.image.editor.editor.widget.extension.drawTransparentBackground
import renrevik.image.editor.editor.widget.extension.gestureTransformable
import renrevik.image.editor.editor.widget.extension.withTransparentBackground

/**
 * Later children of the Box paint over earlier ones, so the magnifier and the width sample always
 * sit above the edited image.
 */
@Composable
fun SegmenterImage(
    modifier: Modifier = Modifier,
    scope: SegmenterStateScope
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        SegmenterContentImage(
            modifier = Modifier.align(Alignment.Center),
            scope = scope
        )
        // Without its own align this child takes the Box's TopStart alignment, so the magnifier is
        // a square half the Box's width in the top-left corner.
        PartZoomImage(
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .aspectRatio(1f),
            scope = scope
        )
        // Centered and drawn last, this sample covers the middle of the image while it is visible;
        // its side is 40% of the Box's width.
        BrushWidthPreviewCanvas(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.4f)
                .aspectRatio(1f),
            scope = scope
        )
    }
}

@Composable
private fun SegmenterContentImage(
    modifier: Modifier,
    scope: SegmenterStateScope
) {
    // The Box takes the scope's display size, so the backdrop and the bitmap layer fill exactly
    // the same rectangle.
    Box(
        modifier = modifier.size(scope.imageDpSize),
        contentAlignment = Alignment.TopStart
    ) {
        // The backdrop is drawn first and the bitmap layer second, so whatever the Clear strokes
        // remove from the bitmap shows this backdrop through.
        when (val background = scope.segmenterBackgroundValue) {
            null -> {
                Canvas(modifier = Modifier.fillMaxSize()) {
                    drawTransparentBackground()
                }
            }
            is SegmenterBackgroundValue.SolidColor -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(background.color)
                )
            }
            is SegmenterBackgroundValue.CollageImage -> {
                // The shader repeats the bitmap at its own pixel size in both directions, so a
                // 100x100 bitmap in a 300x200 canvas appears as a 3 by 2 grid.
                Canvas(modifier = Modifier.fillMaxSize()) {
                    drawRect(
                        brush = ShaderBrush(
                            shader = ImageShader(
                                image = background.bitmap.asImageBitmap(),
                                tileModeX = TileMode.Repeated,
                                tileModeY = TileMode.Repeated
                            )
                        )
                    )
                }
            }
            is SegmenterBackgroundValue.SingleImage -> {
                // Crop scales the bitmap to cover the whole box while keeping its aspect ratio;
                // with Image's default center alignment the overflow is cut evenly from both
                // sides.
                Image(
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    contentDescription = "Image",
                    bitmap = background.bitmap.asImageBitmap()
                )
            }
        }
        // With no backdrop, the layer accepts brush touches; once a backdrop is set, it instead
        // accepts move, zoom and rotate gestures, but still shows the same erased lines.
        if (scope.segmenterBackgroundValue == null) {
            ManualBrushImage(
                modifier = Modifier.fillMaxSize(),
                scope = scope
            )
        }
        else {
            InsertBackgroundImage(
                modifier = Modifier.fillMaxSize(),
                scope = scope
            )
        }
    }
}

@Composable
private fun ManualBrushImage(
    modifier: Modifier = Modifier,
    scope: SegmenterStateScope
) {
    // An alpha below 1 makes this node draw into its own offscreen layer, so the Clear strokes
    // erase only this bitmap's pixels and not the backdrop drawn beneath it.
    Image(
        modifier = modifier
            .alpha(.99f)
            .pointerInteropFilter { event ->
                when {
                    // With manual mode off, no event is consumed. Any action other than down, move,
                    // up or cancel is also left unconsumed.
                    !scope.segmenterOpenManual -> false
                    // Returning true on ACTION_DOWN is what keeps the later move and up events of
                    // the same gesture coming to this filter.
                    event.action == MotionEvent.ACTION_DOWN -> {
                        scope.segmenterDrawStart(event.x, event.y)
                        true
                    }
                    event.action == MotionEvent.ACTION_MOVE -> {
                        scope.segmenterDrawMove(event.x, event.y)
                        true
                    }
                    // Cancel is handled like up, so a stroke interrupted by the system is still
                    // closed through segmenterDrawEnd.
                    event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL -> {
                        scope.segmenterDrawEnd()
                        true
                    }
                    else -> false
                }
            }
            .drawWithContent {
                // The content is drawn before the strokes because Clear can only remove pixels
                // that are already in the layer.
                drawContent()
                if (scope.segmenterLineIndex > -1) {
                    for (i in 0..scope.segmenterLineIndex) {
                        scope.segmenterLineList.getOrNull(i)?.also { line ->
                            drawPath(
                                path = line.path,
                                color = Color.White,
                                style = Stroke(
                                    width = line.strokeWidth,
                                    cap = StrokeCap.Round,
                                    join = StrokeJoin.Round,
                                    pathEffect = PathEffect.cornerPathEffect(90f)
                                ),
                                blendMode = BlendMode.Clear
                            )
                        }
                    }
                }
                // The line still being dragged is drawn after the stored ones, so the erase shows
                // live under the finger. The 90 px corner effect rounds the joints between its
                // segments.
                scope.currentSegmenterLine?.also { line ->
                    drawPath(
                        path = line.path,
                        color = Color.White,
                        style = Stroke(
                            width = line.strokeWidth,
                            cap = StrokeCap.Round,
                            join = StrokeJoin.Round,
                            pathEffect = PathEffect.cornerPathEffect(90f)
                        ),
                        blendMode = BlendMode.Clear
                    )
                }
            },
        bitmap = scope.segmenterBitmap.asImageBitmap(),
        contentScale = ContentScale.FillBounds,
        contentDescription = "Image"
    )
}

@Composable
private fun InsertBackgroundImage(
    modifier: Modifier,
    scope: SegmenterStateScope
) {
    // Reading the scope's translation here makes this composable recompose whenever that value
    // changes.
    val translation = scope.segmenterTranslation
    // Rotate and scale come before offset in the chain, so the offset, border and erase strokes
    // are all applied inside the rotated and zoomed layer and move together with the bitmap.
    Image(
        modifier = modifier
            .alpha(.99f)
            .rotate(translation.angle)
            .scale(translation.zoom)
            .offset { translation.offset.toIntOffset() }
            .border(
                width = 1.dp,
                color = Color.White,
                shape = RoundedCornerShape(4.dp)
            )
            .drawWithContent {
                drawContent()
                if (scope.segmenterLineIndex > -1) {
                    for (i in 0..scope.segmenterLineIndex) {
                        scope.segmenterLineList.getOrNull(i)?.also { line ->
                            drawPath(
                                path = line.path,
                                color = Color.White,
                                style = Stroke(
                                    width = line.strokeWidth,
                                    cap = StrokeCap.Round,
                                    join = StrokeJoin.Round,
                                    pathEffect = PathEffect.cornerPathEffect(90f)
                                ),
                                blendMode = BlendMode.Clear
                            )
                        }
                    }
                }
                scope.currentSegmenterLine?.also { line ->
                    drawPath(
                        path = line.path,
                        color = Color.White,
                        style = Stroke(
                            width = line.strokeWidth,
                            cap = StrokeCap.Round,
                            join = StrokeJoin.Round,
                            pathEffect = PathEffect.cornerPathEffect(90f)
                        ),
                        blendMode = BlendMode.Clear
                    )
                }
            }
            .gestureTransformable(scope::segmenterTransformable),
        bitmap = scope.segmenterBitmap.asImageBitmap(),
        contentScale = ContentScale.FillBounds,
        contentDescription = "Image"
    )
}

@Composable
private fun PartZoomImage(
    modifier: Modifier,
    scope: SegmenterStateScope
) {
    AnimatedVisibility(
        modifier = modifier,
        visible = scope.segmenterOpenScalePreview,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .border(
                    width = 1.dp,
                    color = Color.White,
                    shape = CircleShape
                )
                .clip(CircleShape)
                .withTransparentBackground(),
            contentAlignment = Alignment.TopStart
        ) {
            // Ratio between the bitmap's pixel width and the displayed image width
            val scale by remember {
                // derivedStateOf recomputes only when the bitmap width or the display width
                // changes. A 2000 px bitmap shown 1000 px wide gives 2. A zero display width gives
                // Infinity.
                derivedStateOf {
                    scope.segmenterBitmap.width.toFloat() / scope.imageIntSize.width
                }
            }
            Canvas(modifier = Modifier.fillMaxSize().alpha(.99f)) {
                // The outer transform doubles everything about the canvas center, on top of the
                // bitmap-to-display ratio used inside.
                val zoom = 2f
                // The inner translate puts bitmap pixel previewOffset*scale at the canvas center.
                // For center (150,150), offset (100,50) and scale 2, the translation is (-50,50),
                // so pixel (200,100) lands at (150,150) before the 2x zoom.
                withTransform(transformBlock = {
                    scale(
                        scaleX = zoom,
                        scaleY = zoom,
                        pivot = center
                    )
                }, drawBlock = {
                    val centerAfterTransform = this.center
                    val drawingCenter = centerAfterTransform - (scope.segmenterPreviewOffset * scale)
                    withTransform(transformBlock = {
                        translate(
                            left = drawingCenter.x,
                            top = drawingCenter.y
                        )
                    }, drawBlock = {
                        drawImage(scope.segmenterBitmap.asImageBitmap())
                    })
                    scope.currentSegmenterLine?.also { line ->
                        val lineCenter = this.center - scope.segmenterPreviewOffset
                        // The translate applies to points first and the scale second. A display
                        // point p therefore ends at center + scale*(p - previewOffset), so p =
                        // previewOffset lands at the center, aligned with the bitmap pixel drawn
                        // there. Stored lines appear here only while currentSegmenterLine is
                        // non-null.
                        withTransform(transformBlock = {
                            scale(
                                scaleX = scale,
                                scaleY = scale,
                                pivot = this.center
                            )
                            translate(left = lineCenter.x, top = lineCenter.y)
                        }, drawBlock = {
                            if (scope.segmenterLineIndex > -1) {
                                // The same inclusive range and getOrNull guard as the main layer,
                                // so the magnifier erases exactly the lines the full image shows.
                                for (i in 0..scope.segmenterLineIndex) {
                                    scope.segmenterLineList.getOrNull(i)?.also { line1 ->
                                        drawPath(
                                            path = line1.path,
                                            color = Color.White,
                                            style = Stroke(
                                                width = line1.strokeWidth,
                                                cap = StrokeCap.Round,
                                                join = StrokeJoin.Round,
                                                pathEffect = PathEffect.cornerPathEffect(90f)
                                            ),
                                            blendMode = BlendMode.Clear
                                        )
                                    }
                                }
                            }
                            drawPath(
                                path = line.path,
                                color = Color.White,
                                style = Stroke(
                                    width = line.strokeWidth,
                                    cap = StrokeCap.Round,
                                    join = StrokeJoin.Round,
                                    pathEffect = PathEffect.cornerPathEffect(90f)
                                ),
                                blendMode = BlendMode.Clear
                            )
                        })
                    }
                })
            }
        }
    }
}

@Composable
private fun BrushWidthPreviewCanvas(
    modifier: Modifier,
    scope: SegmenterStateScope
) {
    AnimatedVisibility(
        modifier = modifier,
        visible = scope.segmenterOpenWidthPreview,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // The path is built inside the draw block from the canvas size, so its shape follows the
        // area left after padding.
        val path = Path()
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(shape = RoundedCornerShape(16.dp))
                .withTransparentBackground(),
            contentAlignment = Alignment.TopStart
        ) {
            // Background comes after alpha, so the dark fill sits inside the offscreen layer.
            // Padding comes after background, so the fill covers the whole box while drawing is
            // inset by 24 dp.
            Canvas(modifier = Modifier
                .fillMaxSize()
                .alpha(.99f)
                .background(Color(0xFF222222))
                .padding(24.dp)
            ) {
                val w = size.width
                val h = size.height

                // The path zigzags from top-left to bottom-right through the thirds. For a 300x300
                // area the points are (0,0), (300,100), (0,200) and (300,300).
                path.moveTo(x = 0f, y = 0f)
                path.lineTo(x = w, y = h / 3f)
                path.lineTo(x = 0f, y = h / 3f * 2)
                path.lineTo(x = w, y = h)

                // The stroke uses segmenterStoreWidth as its pixel width and Clear as its blend
                // mode, so it is cut out of the dark fill. This shows the brush's real width
                // against whatever withTransparentBackground paints beneath.
                drawPath(
                    path = path,
                    color = Color.White,
                    style = Stroke(
                        width = scope.segmenterStoreWidth,
                        cap = StrokeCap.Round,
                        join = StrokeJoin.Round,
                        pathEffect = PathEffect.cornerPathEffect(1f)
                    ),
                    blendMode = BlendMode.Clear
                )
            }
        }
    }
}
