/*
 * Draws a headshot bitmap scaled to fit and centred in a canvas, with an optional clothing bitmap
 * over it that can be panned and zoomed by gesture, and dimension rulers above and to the left of
 * the image. HeadShotImage works out the fitted size from the state's pixel size and writes it to
 * state.displaySize. It then moves the drawing origin to the fitted image's top-left corner and
 * paints the background, image, clothing and rulers in that order, so each layer covers the ones
 * before it. drawClothing and drawParameter both draw in that shifted frame, so (0, 0) is the
 * image corner.
 */
package renrevik.image.aigc.headshot

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.roundToIntSize
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import kotlin.math.min

@Composable
fun HeadShotImage(
    imageBitmap: ImageBitmap,
    state: HeadEditorState,
    modifier: Modifier = Modifier,
) {
    // Despite the name, this is 112 dp in pixels, not a density. It is subtracted from the canvas
    // size below, which leaves a 56 dp margin on each side for the rulers.
    val density = LocalDensity.current.run {
        remember { 2 * 56.dp.toPx() }
    }
    // Read once for the life of this composable, like the two measured labels below; later changes
    // to state.parameter do not reach these remembered values.
    val sizePixels = remember {
        state.parameter.pxSize.toSize()
    }
    val sizeWidth = sizePixels.width
    val sizeHeight = sizePixels.height
    val markerLineWidth = LocalDensity.current.run {
        remember { 2.dp.toPx() }
    }
    val markerLineHeight = LocalDensity.current.run {
        remember { 8.dp.toPx() }
    }
    val markerLineColor = Color.LightGray
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        val textMeasurer = rememberTextMeasurer()
        // The labels are measured once, outside the draw block, so drawParameter only places the
        // finished layouts. The padding spaces leave a gap between the text and the ruler lines
        // beside it.
        val widthTextMeasureResult = remember {
            textMeasurer.measure(
                text = "  ${state.parameter.pxSize.width}px / ${state.parameter.mmSize.width}mm  ",
                style = TextStyle(
                    color = markerLineColor,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold
                )
            )
        }
        val heightTextMeasureResult = remember {
            textMeasurer.measure(
                text = "  ${state.parameter.pxSize.height}px / ${state.parameter.mmSize.height}mm  ",
                style = TextStyle(
                    color = markerLineColor,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold
                )
            )
        }
        // Pan and zoom gestures go to state.clothingTransformableState; lockRotationOnZoomPan
        // stops rotation while zooming or panning.
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .transformable(state.clothingTransformableState, lockRotationOnZoomPan = true)
        ) {

            val fitCanvasSize = Size(
                width = size.width - density,
                height = size.height - density
            )
            // The smaller ratio keeps the whole image inside the margin. For example, a 400×600
            // canvas leaves 288×488; with pxSize 295×413 the ratios are about 0.976 and 1.18, so
            // 0.976 is used, giving about 288×403.
            val fitScale = min(
                a = fitCanvasSize.width / sizeWidth,
                b = fitCanvasSize.height / sizeHeight
            )
            // Written to state on every draw and read back from state by every step below.
            state.displaySize = Size(
                width = fitScale * sizeWidth,
                height = fitScale * sizeHeight
            ).roundToIntSize()
            // Centres the fitted image. In the example above this gives (56, 98.5).
            val fitOffset = Offset(
                x = size.width / 2 - state.displaySize.width / 2f,
                y = size.height / 2 - state.displaySize.height / 2f,
            )
            // The transform is shifted by hand rather than with a scoped translate. The finally
            // block undoes the shift so later drawing in this scope is not offset, even if a call
            // throws.
            drawContext.transform.translate(fitOffset.x, fitOffset.y)
            try {
                drawRect(
                    color = state.backgroundColor,
                    size = state.displaySize.toSize()
                )
                drawImage(
                    image = imageBitmap,
                    dstSize = state.displaySize
                )
                state.clothingImageBimap?.let {
                    drawClothing(
                        clothingImage = it,
                        imageSize = state.displaySize,
                        canvasOffset = fitOffset,
                        clothingOffset = state.clothingOffset,
                        clothingZoom = state.clothingZoom,
                    )
                }
                drawParameter(
                    lineColor = markerLineColor,
                    lineWidth = markerLineWidth,
                    lineHeight = markerLineHeight,
                    imageSize = state.displaySize,
                    xMeasureText = widthTextMeasureResult,
                    yMeasureText = heightTextMeasureResult,
                )
            } finally {
                drawContext.transform.translate(-fitOffset.x, -fitOffset.y)
            }
        }
    }
}

/**
 * Draws the clothing across the full image width with its bottom edge on the image's bottom edge.
 * It then applies the user's zoom and pan, clipped to the image rectangle.
 */
private fun DrawScope.drawClothing(
    clothingImage: ImageBitmap,
    imageSize: IntSize,
    canvasOffset: Offset,
    clothingOffset: Offset,
    clothingZoom: Float,
) {
    val imageWidth = imageSize.width.toFloat()
    val imageHeight = imageSize.height.toFloat()
    // The clip keeps a zoomed or moved clothing image from painting over the rulers or outside the
    // photo.
    withTransform(
        transformBlock = {
            clipRect(
                left = 0f,
                top = 0f,
                right = imageWidth,
                bottom = imageHeight,
                clipOp = ClipOp.Intersect
            )
        },
        drawBlock = {
            val clothingScale = imageWidth / clothingImage.width
            val clothingWidth = clothingImage.width * clothingScale
            val clothingHeight = clothingImage.height * clothingScale
            val clothingVerticalOffset = imageHeight - clothingHeight
            val clothingCenterOffset = center - canvasOffset
            withTransform(
                transformBlock = {
                    scale(
                        scaleX = clothingZoom,
                        scaleY = clothingZoom,
                        pivot = clothingCenterOffset
                    )
                },
                drawBlock = {
                    translate(
                        clothingOffset.x,
                        clothingOffset.y + clothingVerticalOffset,
                    ) {
                        drawImage(
                            image = clothingImage,
                            dstSize = Size(
                                width = clothingWidth,
                                height = clothingHeight,
                            ).roundToIntSize()
                        )
                    }
                }
            )
        }
    )
}

/**
 * Draws each ruler as a start tick, a line up to the centred label, the label, a line on to the
 * end and an end tick. The vertical ruler repeats the horizontal layout inside a -90° rotation.
 */
private fun DrawScope.drawParameter(
    lineColor: Color,
    lineWidth: Float,
    lineHeight: Float,
    imageSize: IntSize,
    xMeasureText: TextLayoutResult,
    yMeasureText: TextLayoutResult,
) {
    // 水平轴
    drawLine(
        color = lineColor,
        start = Offset(
            x = lineWidth / 2,
            y = -lineHeight * 2
        ),
        end = Offset(
            x = lineWidth / 2,
            y = -lineHeight,
        ),
    )

    // The label and its lines sit at 1.5 × lineHeight above the image, halfway between the tick
    // ends at -2 and -1 lineHeight.
    val xAxisTextCenter = -lineHeight - lineHeight / 2

    drawLine(
        color = lineColor,
        start = Offset(
            x = lineWidth,
            y = xAxisTextCenter
        ),
        end = Offset(
            x = imageSize.width.toFloat() / 2 - xMeasureText.size.width / 2f,
            y = xAxisTextCenter
        ),
    )
    drawText(
        textLayoutResult = xMeasureText,
        topLeft = Offset(
            x = imageSize.width.toFloat() / 2 - xMeasureText.size.width / 2f,
            y = xAxisTextCenter - xMeasureText.size.height / 2f,
        )
    )
    // Starts where the label ends: its left edge plus its measured width.
    drawLine(
        color = lineColor,
        start = Offset(
            x = xMeasureText.size.width + (imageSize.width.toFloat() / 2 - xMeasureText.size.width / 2f),
            y = xAxisTextCenter
        ),
        end = Offset(
            x = imageSize.width.toFloat() - lineWidth / 2,
            y = xAxisTextCenter
        ),
    )
    drawLine(
        color = lineColor,
        start = Offset(
            x = imageSize.width.toFloat() - lineWidth / 2,
            y = -lineHeight * 2
        ),
        end = Offset(
            x = imageSize.width.toFloat() - lineWidth / 2,
            y = -lineHeight
        ),
    )

    // 垂直轴
    rotate(
        degrees = -90f,
        pivot = Offset(
            x = xAxisTextCenter,
            y = imageSize.height.toFloat() + lineHeight + lineHeight / 2,
        )
    ) {
        drawLine(
            color = lineColor,
            start = Offset(
                x = lineWidth / 2,
                y = imageSize.height.toFloat() + lineHeight * 2
            ),
            end = Offset(
                x = lineWidth / 2,
                y = imageSize.height.toFloat() + lineHeight,
            ),
        )
        // In the rotated frame the ruler runs along x from 0 to the image height. So the code
        // below is the horizontal layout with the height in place of the width, moved down to the
        // pivot's y.
        val yAxisTextCenter = imageSize.height.toFloat() + lineHeight +
                lineHeight / 2

        drawLine(
            color = lineColor,
            start = Offset(
                x = lineWidth,
                y = yAxisTextCenter
            ),
            end = Offset(
                x = imageSize.height.toFloat() / 2 - yMeasureText.size.width / 2f,
                y = yAxisTextCenter
            ),
        )
        drawText(
            textLayoutResult = yMeasureText,
            topLeft = Offset(
                x = imageSize.height.toFloat() / 2 - yMeasureText.size.width / 2f,
                y = yAxisTextCenter - yMeasureText.size.height / 2f,
            ),
        )
        drawLine(
            color = lineColor,
            start = Offset(
                x = yMeasureText.size.width + (imageSize.height.toFloat() / 2 - yMeasureText.size.width / 2f),
                y = yAxisTextCenter
            ),
            end = Offset(
                x = imageSize.height.toFloat() - lineWidth / 2,
                y = yAxisTextCenter
            ),
        )
        drawLine(
            color = lineColor,
            start = Offset(
                x = imageSize.height.toFloat() - lineWidth / 2,
                y = imageSize.height.toFloat() + lineHeight * 2
            ),
            end = Offset(
                x = imageSize.height.toFloat() - lineWidth / 2,
                y = imageSize.height.toFloat() + lineHeight
            ),
        )
    }
}
