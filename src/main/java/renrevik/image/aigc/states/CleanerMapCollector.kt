/*
 * Turns each incoming image into an inpainted one: it builds a mask from the current segmentation
 * and brush strokes, sends the image and the mask to the image service, and passes the result
 * downstream. CleanerMapFlow wraps an upstream flow with this collector. Every input besides the
 * image itself is read from the shared LamaCleanerState at the moment each image arrives.
 */
package renrevik.image.aigc.states

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.IntSize

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector

import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.toBitmap

class CleanerMapCollector(
    private val collector: FlowCollector<ImageBitmap>,
    private val state: LamaCleanerState,
    private val scope: CoroutineScope,
) : FlowCollector<ImageBitmap> {

    override suspend fun emit(value: ImageBitmap) {
        // Set before the slow work so the processing status covers the whole service call; nothing
        // in this method resets it, even when a step throws.
        state.processing = ProcessDialogStatus.Processing
        // Only while cacheIndex is negative is the incoming image cached before cleaning.
        if (state.cacheIndex < 0) {
            state.cacheImage(value)
        }
        // The mask canvas is sized from state.imageSize, whatever the size of the incoming value.
        val maskBitmap = Bitmap.createBitmap(
            state.imageSize.width,
            state.imageSize.height,
            Bitmap.Config.RGB_565,
        )
        val canvasBitmap = maskBitmap.asImageBitmap()
        // The mask marks the segmented area and the brush strokes in white.
        val canvas = Canvas(canvasBitmap)
        state.segmentationImageBitmap?.let { segmentationImageBitmap ->
            canvas.drawImage(
                image = segmentationImageBitmap,
                topLeftOffset = Offset.Zero,
                paint = Paint().apply {
                    // With the default tint blend mode, every opaque pixel of the segmentation is
                    // painted white and its alpha is kept.
                    colorFilter = ColorFilter.tint(Color.White)
                }
            )
        }
        state.cleanerLines.forEach { line ->
            canvas.drawPath(path = line.path, paint = Paint().apply {
                style = PaintingStyle.Stroke
                color = Color.White
                strokeWidth = line.width
                strokeJoin = StrokeJoin.Round
                strokeCap = StrokeCap.Round
                // Round joins, round caps and corner rounding keep the stroke edges in the mask
                // free of sharp corners.
                pathEffect = PathEffect.cornerPathEffect(90f)
            })
        }
        // The narrower width decides: a 512x384 value against a 1024x768 state gives 512x384,
        // while a value of equal or greater width uses the state size.
        val imageSize = if (value.width < state.imageSize.width) {
            IntSize(value.width, value.height)
        } else {
            state.imageSize
        }
        // Image and mask are prepared concurrently in the given scope; a failure in either is
        // rethrown at await and aborts this emit.
        val imageDeferred = scope.async { value.renderImage(imageSize) }
        val maskDeferred = scope.async { canvasBitmap.renderMask(imageSize) }
        val newValue = state.imageService.cleaner(
            image = imageDeferred.await(),
            mask = maskDeferred.await()
        ).toBitmap().asImageBitmap()
        collector.emit(newValue)
    }
}
