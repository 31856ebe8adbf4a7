/*
 * Stand-in for com.selletra.colordetector (a colour picker library that no registry serves): shows
 * the image fitted to its box and reports the colour of the pixel under a touch or drag; with
 * enablePan, drags move and pinches zoom the image instead. A long press copies the colour's
 * #AARRGGBB code when copyOnLongPress is set.
 */
package com.selletra.colordetector

import android.content.ClipData
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import com.selletra.colordetector.util.ColorUtil
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * Maps box points to image pixels through one scale, fit, and offset, left and top, derived from
 * the remembered zoom and pan. colorAt inverts that mapping, and detect stores the point in touch
 * before reporting the pixel's colour, so points outside the image change nothing. With enablePan,
 * zoom stays between 1 and 10, and drags never sample; only taps and long presses do. The ring
 * marks touch in the caller's detectedColor.
 */
@Composable
fun ImageColorDetector(
    modifier: Modifier = Modifier,
    detectedColor: Color,
    enablePan: Boolean,
    imageBitmap: ImageBitmap,
    copyOnLongPress: Boolean,
    onColorDetected: (Color) -> Unit,
) {
    val clipboard = LocalClipboard.current
    val scope = rememberCoroutineScope()
    var touch by remember { mutableStateOf<Offset?>(null) }
    var zoom by remember { mutableStateOf(1f) }
    var pan by remember { mutableStateOf(Offset.Zero) }
    BoxWithConstraints(modifier = modifier) {
        val boxWidth = constraints.maxWidth.toFloat()
        val boxHeight = constraints.maxHeight.toFloat()
        val fit = min(boxWidth / imageBitmap.width, boxHeight / imageBitmap.height) * zoom
        val left = (boxWidth - imageBitmap.width * fit) / 2f + pan.x
        val top = (boxHeight - imageBitmap.height * fit) / 2f + pan.y

        // The pixel under a point of the box, or null outside the image.
        fun colorAt(point: Offset): Color? {
            val x = ((point.x - left) / fit).toInt()
            val y = ((point.y - top) / fit).toInt()
            if (x !in 0 until imageBitmap.width || y !in 0 until imageBitmap.height) return null
            return Color(imageBitmap.asAndroidBitmap().getPixel(x, y))
        }

        fun detect(point: Offset) {
            colorAt(point)?.let {
                touch = point
                onColorDetected(it)
            }
        }

        val gestures = if (enablePan) {
            Modifier.pointerInput(Unit) {
                detectTransformGestures { _, panChange, zoomChange, _ ->
                    zoom = (zoom * zoomChange).coerceIn(1f, 10f)
                    pan += panChange
                }
            }
        } else {
            Modifier.pointerInput(fit, left, top) {
                detectDragGestures(onDragStart = ::detect) { change, _ -> detect(change.position) }
            }
        }
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .then(gestures)
                .pointerInput(fit, left, top, copyOnLongPress) {
                    detectTapGestures(
                        onTap = ::detect,
                        onLongPress = { point ->
                            val color = colorAt(point) ?: return@detectTapGestures
                            onColorDetected(color)
                            if (copyOnLongPress) scope.launch {
                                clipboard.setClipEntry(
                                    ClipEntry(ClipData.newPlainText("color", ColorUtil.colorToHexAlpha(color)))
                                )
                            }
                        }
                    )
                }
        ) {
            translate(left, top) {
                scale(fit, fit, pivot = Offset.Zero) {
                    drawImage(
                        imageBitmap,
                        dstOffset = IntOffset.Zero,
                        dstSize = IntSize(imageBitmap.width, imageBitmap.height)
                    )
                }
            }
            touch?.let { point ->
                drawCircle(detectedColor, radius = 24f, center = point)
                drawCircle(Color.White, radius = 24f, center = point, style = Stroke(width = 4f))
            }
        }
    }
}
