/*
 * Holds the state and operations of a cut-out step. A segmentation model turns the current bitmap
 * into one whose alpha is the model's per-pixel confidence. The user can erase more of it with
 * strokes kept as an undoable list, and an optional background can be composited behind the
 * result. Stroke points and pan offsets are recorded in imageIntSize space, and
 * segmenterCacheBitmap scales them into segmenterBitmap pixels when it renders. segmenterLineIndex
 * marks how many entries of segmenterLineList are applied, so lines after it form a redo tail that
 * the next finished stroke discards. Background picks and segmentation run in coroutines on
 * rememberScope and report progress through processing.
 */
package renrevik.image.editor.editor.state.scope

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.rotate
import androidx.compose.ui.graphics.scale
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.IntSize

import kotlin.math.max
import kotlin.math.roundToInt

import kotlinx.coroutines.launch

import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.editor.editor.segmenter.SegmenterProcessor
import renrevik.image.editor.editor.state.ImageEditBasicScope
import renrevik.image.editor.editor.state.ImageEditType
import renrevik.image.editor.editor.widget.extension.TranslationValue

interface SegmenterStateScope : ImageEditBasicScope {

    /**
     * Size the stroke points and the pan offset are measured in; segmenterCacheBitmap divides
     * segmenterBitmap's size by it to get the pixel scale.
     */
    val imageIntSize: IntSize

    var segmenterBackgroundScale: Float

    var segmenterBackgroundValueShowPosition: Int
    var segmenterBackgroundValuePickPosition: SegmenterBackgroundPickPosition

    var segmenterBackgroundValue: SegmenterBackgroundValue?


    var segmenterOpenScalePreview: Boolean
    val segmenterLineList: MutableList<SegmenterLine>
    /**
     * Index of the last applied line, or -1 when none is applied; lines after it are undone but
     * kept until a new stroke ends.
     */
    var segmenterLineIndex: Int
    var currentSegmenterLine: SegmenterLine?
    var segmenterPreviewOffset: Offset
    /**
     * Stroke width copied into each line when it starts, so changing it mid-stroke leaves the
     * current line unchanged.
     */
    var segmenterStoreWidth: Float

    var segmenterTranslation: TranslationValue
    var segmenterOpenManual: Boolean
    var segmenterOpenBackground: Boolean
    var segmenterOpenWidthPreview: Boolean
    var segmenterUsed: Boolean

    val segmenterProcessor: SegmenterProcessor

    val segmenterAllowUndo: Boolean
    val segmenterAllowRedo: Boolean

    val segmenterBackgroundShowValueList: List<SegmenterBackgroundShowValue>

    fun segmenterAllCancel() {
        segmenterBackgroundValueShowPosition = 0
        segmenterBackgroundValuePickPosition = SegmenterBackgroundPickPosition()
        segmenterTranslation = TranslationValue(zoom = 0.8f)
        segmenterOpenBackground = false
        segmenterBackgroundValue = null

        segmenterLineList.clear()
        segmenterLineIndex = -1
        segmenterUsed = false
        segmenterOpenManual = false

        processType = ImageEditType.Edit
    }

    /**
     * Works as a two-level back: with the background panel open it only drops the background,
     * otherwise it discards the strokes and the segmentation and returns to Edit.
     */
    fun segmenterWithBackgroundCancel() {
        segmenterBackgroundValueShowPosition = 0
        segmenterBackgroundValuePickPosition = SegmenterBackgroundPickPosition()
        segmenterTranslation = TranslationValue(zoom = 0.8f)
        if (segmenterOpenBackground) {
            segmenterOpenBackground = false
            segmenterBackgroundValue = null
        } else {
            segmenterLineList.clear()
            segmenterLineIndex = -1
            segmenterUsed = false
            segmenterOpenManual = false

            processType = ImageEditType.Edit
        }
    }

    /**
     * An out-of-range typeIndex returns before any coroutine starts, while sonIndex is only
     * checked inside the coroutine.
     */
    fun segmenterBackgroundPick(typeIndex: Int, sonIndex: Int) {
        val showValue = segmenterBackgroundShowValueList.getOrNull(typeIndex) ?: return
        rememberScope?.launch {

            processing = ProcessDialogStatus.Processing

            when (showValue) {
                is SegmenterBackgroundShowValue.SolidColor -> {
                    val colorPickValue = showValue.colors.getOrNull(
                        index = sonIndex
                    ) ?: return@launch

                    segmenterBackgroundValue = SegmenterBackgroundValue.SolidColor(
                        colorPickValue
                    )
                }

                is SegmenterBackgroundShowValue.UseImage -> {
                    val imagePickItem = showValue.values.getOrNull(sonIndex) ?: return@launch

                    // The asset path is the category's basic prefix joined directly to the item's
                    // content, and the stream is closed after decoding.
                    val background = context.assets.open(
                        showValue.basic + imagePickItem.content
                    ).use { BitmapFactory.decodeStream(it) }

                    // Collage items are later tiled across the canvas, while single images are
                    // scaled to cover it and centred.
                    segmenterBackgroundValue = if (imagePickItem.isCollage) {
                        SegmenterBackgroundValue.CollageImage(background)
                    } else {
                        SegmenterBackgroundValue.SingleImage(background)
                    }
                }
            }

            // The pick position is recorded only after a background value was set, so a skipped
            // item leaves the previous selection marked.
            segmenterBackgroundValuePickPosition = SegmenterBackgroundPickPosition(
                typeIndex,
                sonIndex
            )
            processing = ProcessDialogStatus.Dismiss
        }
    }

    /**
     * Renders the cut-out by copying segmenterBitmap, erasing every applied stroke from it and,
     * when a background is chosen, compositing the panned, rotated and zoomed foreground over that
     * background.
     */
    fun segmenterCacheBitmap(): Bitmap {
        var newBitmap = segmenterBitmap.copy(
            Bitmap.Config.ARGB_8888,
            true
        ).apply {
            setHasAlpha(true)
        }.asImageBitmap()

        // Ratio of real pixels to display space; for example, a 2000x1000 bitmap shown at 1000x500
        // gives (2, 2), so a point at (100, 50) with width 20 erases at (200, 100) with width 40.
        var scaleReadSize = Offset(
            x = segmenterBitmap.width / imageIntSize.width.toFloat(),
            y = segmenterBitmap.height / imageIntSize.height.toFloat()
        )

        val scaleMax = max(scaleReadSize.x, scaleReadSize.y)

        val canvas = Canvas(newBitmap)
        val paint = Paint().apply {
            style = PaintingStyle.Stroke
            strokeJoin = StrokeJoin.Round
            strokeCap = StrokeCap.Round
            // Clear turns the stroked pixels fully transparent, so each line removes foreground
            // instead of painting on it.
            blendMode = BlendMode.Clear
            pathEffect = PathEffect.cornerPathEffect(90f)
        }
        if (segmenterLineIndex > -1) {
            val path = Path()
            // Only lines up to segmenterLineIndex are drawn, so undone lines have no effect on the
            // result.
            for (index in 0..segmenterLineIndex) {
                segmenterLineList.getOrNull(index)?.let { line ->
                    path.reset()

                    val adjustList = line.points.map { point ->
                        point * scaleMax
                    }

                    if (adjustList.isNotEmpty()) {
                        // The first point is added both by moveTo and by the first lineTo, so a
                        // one-point line still yields a zero-length segment to stroke.
                        adjustList.first().let { firstOffset ->
                            path.moveTo(firstOffset.x, firstOffset.y)
                            adjustList.forEach { offset ->
                                path.lineTo(offset.x, offset.y)
                            }
                        }
                    }

                    paint.strokeWidth = line.strokeWidth * scaleMax

                    canvas.drawPath(
                        path = path,
                        paint = paint
                    )
                }
            }
        }

        // Without a background, the erased foreground at segmenterBitmap's size is the result.
        val backgroundValue = segmenterBackgroundValue ?: return newBitmap.asAndroidBitmap()

        //大小不够我就先放大
        val backgroundBitmap = if (
            newBitmap.width < imageIntSize.width &&
            newBitmap.height < imageIntSize.height
        ) {
            newBitmap = Bitmap.createScaledBitmap(
                newBitmap.asAndroidBitmap(),
                imageIntSize.width,
                imageIntSize.height,
                true
            ).asImageBitmap()
            // The foreground now matches the image size, so the offset needs no further scaling
            scaleReadSize = Offset(1f, 1f)
            // In both branches the background canvas has the same size as the foreground it will
            // receive.
            ImageBitmap(
                width = imageIntSize.width,
                height = imageIntSize.height
            )
        } else {
            ImageBitmap(
                width = newBitmap.width,
                height = newBitmap.height
            )
        }
        val backgroundCanvas = Canvas(backgroundBitmap)
        val backgroundPaint = Paint()

        when (backgroundValue) {
            is SegmenterBackgroundValue.SolidColor -> {
                // The rectangle uses the foreground's size, which equals the background bitmap's
                // size here, so the whole canvas is filled.
                backgroundPaint.color = backgroundValue.color
                backgroundCanvas.drawRect(
                    0f,
                    0f,
                    newBitmap.width.toFloat(),
                    newBitmap.height.toFloat(),
                    backgroundPaint
                )
            }

            is SegmenterBackgroundValue.SingleImage -> {
                var renderBackgroundBitmap = backgroundValue.bitmap

                // The larger ratio makes the image cover the canvas; for example, a 1000x800
                // canvas and a 500x500 image give max(2, 1.6) = 2, so the image becomes 1000x1000.
                val scaleOK = max(
                    backgroundBitmap.width / backgroundValue.bitmap.width.toFloat(),
                    backgroundBitmap.height / backgroundValue.bitmap.height.toFloat()
                )


                // Images already large enough are not shrunk; they are only centred, and their
                // overflow is cut off by the canvas edges.
                if (scaleOK > 1) {
                    renderBackgroundBitmap = Bitmap.createScaledBitmap(
                        renderBackgroundBitmap,
                        (backgroundValue.bitmap.width * scaleOK).roundToInt(),
                        (backgroundValue.bitmap.height * scaleOK).roundToInt(),
                        true
                    )
                }

                // Centres the image; in the 1000x1000 on 1000x800 example this is (0, -100),
                // cropping 100 pixels from the top and the bottom.
                val startOffset = Offset(
                    x = backgroundBitmap.width / 2f,
                    y = backgroundBitmap.height / 2f
                ) - Offset(
                    x = renderBackgroundBitmap.width / 2f,
                    y = renderBackgroundBitmap.height / 2f
                )

                backgroundCanvas.drawImage(
                    image = renderBackgroundBitmap.asImageBitmap(),
                    topLeftOffset = startOffset,
                    paint = backgroundPaint
                )
            }

            is SegmenterBackgroundValue.CollageImage -> {
                // The tile repeats from the canvas origin in both directions at its own size, with
                // no scaling.
                backgroundPaint.shader = ImageShader(
                    image = backgroundValue.bitmap.asImageBitmap(),
                    tileModeX = TileMode.Repeated,
                    tileModeY = TileMode.Repeated
                )

                backgroundCanvas.drawRect(
                    0f,
                    0f,
                    backgroundBitmap.width.toFloat(),
                    backgroundBitmap.height.toFloat(),
                    backgroundPaint
                )
            }
        }
        val (scale, rotate, offset) = segmenterTranslation

        // The pan is stored in display space, so it is scaled into bitmap pixels; it stays
        // unscaled when the foreground was enlarged to imageIntSize.
        val useOffset = offset * max(scaleReadSize.x, scaleReadSize.y)

        // After the translate, this local point lands on the canvas centre, so rotation and zoom
        // act around the output's centre; for example, with centre (500, 500) and pan (100, 0) the
        // pivot is (400, 500) locally.
        val bitmapStartOffset = Offset(
            x = newBitmap.width / 2f,
            y = newBitmap.height / 2f
        ) - useOffset

        backgroundCanvas.translate(useOffset.x, useOffset.y)
        backgroundCanvas.rotate(rotate, bitmapStartOffset.x, bitmapStartOffset.y)
        backgroundCanvas.scale(scale, scale, bitmapStartOffset.x, bitmapStartOffset.y)

        // The collage branch set a tile shader on this shared paint, so it is removed before the
        // foreground is drawn.
        backgroundPaint.shader = null
        // SrcAtop keeps the background's alpha, so the foreground shows over the background and
        // any part panned beyond it is dropped.
        backgroundPaint.blendMode = BlendMode.SrcAtop
        backgroundCanvas.drawImage(
            image = newBitmap,
            topLeftOffset = Offset.Zero,
            paint = backgroundPaint
        )

        return backgroundBitmap.asAndroidBitmap()
    }

    /**
     * Acts as a toggle: a second call restores currentBitmap as segmenterBitmap instead of
     * segmenting again, and calls are ignored while processing.
     */
    fun selfSegmenter() {
        if (processing == ProcessDialogStatus.Processing) {
            return
        }

        if (segmenterUsed) {
            segmenterBitmap = currentBitmap

            segmenterUsed = false
        } else {
            rememberScope?.launch {
                processing = ProcessDialogStatus.Processing

                val bitmap = currentBitmap

                // The mask is computed from the same bitmap whose pixels are then rewritten, so
                // both share one pixel order.
                val mask = segmenterProcessor.processImage(bitmap)

                val bitmapImage = bitmap.copy(
                    Bitmap.Config.ARGB_8888, true
                ).asImageBitmap()

                val intArrayOfColor = IntArray(
                    bitmapImage.width * bitmapImage.height
                )

                bitmapImage.readPixels(intArrayOfColor)

                // Each buffer.float call advances the buffer position, so the reads follow the
                // row-major order that readPixels fills.
                val buffer = mask.buffer

                // The mask holds one confidence value per pixel, used as the pixel's alpha
                for (index in 0 until bitmapImage.width * bitmapImage.height) {
                    intArrayOfColor[index] = Color(intArrayOfColor[index])
                        .copy(alpha = buffer.float)
                        .toArgb()
                }

                // The result keeps the original colours, and only the alpha comes from the mask.
                segmenterBitmap = Bitmap.createBitmap(
                    intArrayOfColor,
                    bitmapImage.width,
                    bitmapImage.height,
                    Bitmap.Config.ARGB_8888
                )

                segmenterUsed = true
                processing = ProcessDialogStatus.Dismiss
            }
        }
    }

    /**
     * The path starts with a zero-length segment so a tap alone already has something to draw, and
     * the scale preview opens at the touch point.
     */
    fun segmenterDrawStart(x: Float, y: Float) {
        val startPath = Path().apply {
            moveTo(x, y)
            lineTo(x, y)
        }

        val startOffset = Offset(x, y)

        currentSegmenterLine = SegmenterLine(
            path = startPath,
            points = arrayListOf(startOffset),
            strokeWidth = segmenterStoreWidth
        )
        segmenterPreviewOffset = startOffset
        segmenterOpenScalePreview = true
    }

    /**
     * Moves without a started line are ignored; the Path is extended in place, while the points
     * get a new list.
     */
    fun segmenterDrawMove(x: Float, y: Float) {
        currentSegmenterLine?.let { line ->
            val path = line.path
            val list = line.points

            path.lineTo(x, y)

            val addPosition = Offset(x, y)

            // A new SegmenterLine copy is assigned so the property receives a fresh value even
            // though the Path object is the same.
            currentSegmenterLine = currentSegmenterLine?.copy(
                path = path,
                points = list + addPosition
            )
            segmenterPreviewOffset = addPosition
        }
    }

    /**
     * Commits the current stroke, first discarding any undone lines after segmenterLineIndex so
     * the new line becomes the latest applied one.
     */
    fun segmenterDrawEnd() {
        currentSegmenterLine?.let { draw ->
            if (segmenterLineIndex != segmenterLineList.lastIndex) {
                // For example, with five lines and index 2, indices 4 and then 3 are removed;
                // going backwards keeps the remaining indices valid, and the new line ends at
                // index 3.
                val indexList = ((segmenterLineIndex + 1)..segmenterLineList.lastIndex).reversed()

                for (index in indexList) {
                    segmenterLineList.removeAt(index)
                }
            }

            segmenterLineList += draw
            segmenterLineIndex = segmenterLineList.lastIndex
        }

        // Cleared even when no line was in progress, which also closes the scale preview.
        currentSegmenterLine = null
        segmenterOpenScalePreview = false
    }

    /**
     * Gesture deltas accumulate: zoom multiplies and angle and offset add; for example, zoom 0.8
     * after a 1.5 pinch becomes 1.2.
     */
    fun segmenterTransformable(zoom: Float, rotation: Float, offset: Offset) {
        segmenterTranslation.let { translationValue ->
            segmenterTranslation = translationValue.copy(
                zoom = translationValue.zoom * zoom,
                angle = translationValue.angle + rotation,
                offset = translationValue.offset + offset
            )
        }
    }
}
