/*
 * Draws a watermark onto a photo and keeps the result for preview and saving. WatermarkState works
 * only while it is remembered. onRemembered starts an IO scope that watches watermarkStatus and
 * redraws on each change, dropping any unfinished render; it writes a PNG to the cache and
 * publishes its path in processedCache. onForgotten and onAbandoned cancel that scope, and
 * download copies the current cached image to the gallery through the same scope, reporting its
 * progress in downloadProcessing.
 */
package renrevik.image.tools.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.core.content.res.ResourcesCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import renrevik.common.basic.exception.mapLatestRunCatching
import renrevik.common.basic.exception.resultCatchFilter
import renrevik.common.basic.logger.Logger
import renrevik.common.basic.logger.RenrevikLogger
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.cacheImageBytes
import renrevik.image.basic.extension.downloadCacheImage
import renrevik.image.basic.extension.suspendToast
import renrevik.image.basic.extension.uriToBitmap
import renrevik.image.tools.utils.clearCache
import renrevik.image.tools.watermark.utils.BlendingMode
import java.io.ByteArrayOutputStream
import kotlin.math.max
import kotlin.math.min

/**
 * The settings shared by both kinds of watermark. Offsets run from -1 to 1 of half the image,
 * from its centre.
 */
data class WatermarkStatus(
    val watermarkingType: WatermarkingType = WatermarkingType.Text.Default,
    val rotation: Int = 0,
    val alpha: Float = 1f,
    val isRepeated: Boolean = false,
    val positionX: Float = 0f,
    val positionY: Float = 0f,
    val overlayMode: BlendingMode = BlendingMode.SrcOver,
)

/**
 * Draws the watermark over the image each time the settings change, keeps the result as a PNG
 * in the cache for the preview, and saves it to the gallery.
 */
class WatermarkState(
    private val context: Context,
    private val imageUri: Uri,
) : RememberObserver {
    private val logger: Logger = RenrevikLogger.logger {}
    /**
     * Null until onRemembered runs and again once the state is forgotten; while it is null,
     * download does nothing.
     */
    private var rememberScope: CoroutineScope? = null

    var watermarkStatus by mutableStateOf(WatermarkStatus())
    /**
     * The cached PNG of the latest render, which is what download saves; it is empty until the
     * first render finishes.
     */
    var processedCache by mutableStateOf("")
    var processing by mutableStateOf(false)
    var downloadProcessing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)
    var downloadSuccess by mutableStateOf(false)

    /** The photo, decoded once for every drawing of the watermark. */
    private val photo: Bitmap by lazy { context.uriToBitmap(imageUri) }

    /** The last picked watermark image, decoded once while it stays the same. */
    private var pickedMark: Pair<Uri, Bitmap>? = null

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Guards against a second remember starting a second scope and a second render loop.
        if (rememberScope != null) return
        // With SupervisorJob, a failed download coroutine does not cancel the render loop started
        // in the same scope.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        rememberScope = scope
        scope.launch {
            // snapshotFlow emits the current status as soon as it is collected, so one render
            // happens right away. The "latest" operators cancel a render still running when the
            // status changes.
            snapshotFlow { watermarkStatus }
                .mapLatestRunCatching { status ->
                    processing = true
                    val bytes = ByteArrayOutputStream().also {
                        drawWatermark(status).compress(Bitmap.CompressFormat.PNG, 100, it)
                    }.toByteArray()
                    // Removes the previous cached file before a new one is written.
                    processedCache.clearCache()
                    context.cacheImageBytes(bytes, "png")
                }
                .resultCatchFilter {
                    processing = false
                    logger.error { it.stackTraceToString() }
                }
                .collectLatest {
                    processedCache = it
                    processing = false
                }
        }
    }

    /**
     * The image with the watermark of status drawn over it.
     */
    fun drawWatermark(status: WatermarkStatus): Bitmap {
        // A fresh mutable ARGB copy on each call keeps the lazily decoded photo unchanged between
        // renders, and Canvas needs a mutable bitmap.
        val image = photo.copy(Bitmap.Config.ARGB_8888, true)
        // Empty text or no picked image gives no mark, so an unmarked copy is returned.
        val mark = when (val type = status.watermarkingType) {
            is WatermarkingType.Text -> textMark(type, image)
            is WatermarkingType.Image -> type.imageData?.let { imageMark(it, type.size, image) }
        } ?: return image
        val canvas = Canvas(image)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            // Maps 0..1 to 0..255, truncating: 0.5 becomes 127.
            alpha = (status.alpha * 255).toInt()
            xfermode = PorterDuffXfermode(status.overlayMode.mode)
        }
        // Rotates each mark about its own centre; save and restore keep one rotation from adding
        // to the next.
        fun drawAt(centerX: Float, centerY: Float) {
            canvas.save()
            canvas.rotate(status.rotation.toFloat(), centerX, centerY)
            canvas.drawBitmap(mark, centerX - mark.width / 2f, centerY - mark.height / 2f, paint)
            canvas.restore()
        }
        // For a 100×40 mark, centres fall at x = 50, 250, 450… and y = 20, 100, 180…. The loops
        // run up to one mark past each edge, so marks near the edges may be cut off.
        if (status.isRepeated) {
            // One mark per cell of a grid twice the mark's size.
            val stepX = mark.width * 2f
            val stepY = mark.height * 2f
            var y = mark.height / 2f
            while (y < image.height + mark.height) {
                var x = mark.width / 2f
                while (x < image.width + mark.width) {
                    drawAt(x, y)
                    x += stepX
                }
                y += stepY
            }
        } else {
            // An offset of -1..1 maps to 0..full size: 0 is the centre, -1 the left or top edge,
            // and 1 the right or bottom edge.
            drawAt(
                image.width / 2f * (1 + status.positionX),
                image.height / 2f * (1 + status.positionY)
            )
        }
        return image
    }

    private fun textMark(text: WatermarkingType.Text, image: Bitmap): Bitmap? {
        if (text.text.isEmpty()) return null
        // Font 0 uses the default typeface, and so does a font that getFont cannot load.
        val typeface = (if (text.font != 0) ResourcesCompat.getFont(context, text.font) else null)
            ?: Typeface.DEFAULT
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.typeface = Typeface.create(typeface, text.style)
            // size is a fraction of the shorter side: 0.05 on a 1080×1920 photo gives 54 px, with
            // a floor of 1 px.
            textSize = max(1f, text.size * min(image.width, image.height))
            color = text.color
        }
        // Padding is 20% of the text size on every side.
        val padding = paint.textSize * 0.2f
        val bounds = RectF(0f, 0f, paint.measureText(text.text) + padding * 2, paint.fontSpacing + padding * 2)
        val mark = Bitmap.createBitmap(
            max(1, bounds.width().toInt()), max(1, bounds.height().toInt()), Bitmap.Config.ARGB_8888
        )
        Canvas(mark).apply {
            drawColor(text.backgroundColor)
            // ascent is negative, so the baseline at padding - ascent puts the top of the text at
            // padding.
            drawText(text.text, padding, padding - paint.fontMetrics.ascent, paint)
        }
        return mark
    }

    private fun imageMark(uri: Uri, size: Float, image: Bitmap): Bitmap {
        // The decoded bitmap is reused while the same uri stays picked; a new uri replaces the
        // cached pair.
        val picked = pickedMark?.takeIf { it.first == uri }?.second
            ?: context.uriToBitmap(uri).also { pickedMark = uri to it }
        // Width is a fraction of the photo width, and height keeps the picked image's aspect
        // ratio: a 2000 px photo at size 0.25 with a 400×200 mark gives 500×250.
        val width = max(1, (image.width * size).toInt())
        val height = max(1, picked.height * width / max(1, picked.width))
        return Bitmap.createScaledBitmap(picked, width, height, true)
    }

    fun download() {
        rememberScope?.launch {
            // Processing is set only once the flow is collected, that is, inside the launched
            // coroutine.
            flow {
                downloadProcessing = ProcessDialogStatus.Processing
                // Saves whatever cached path is current when the download starts.
                emit(processedCache)
            }.map {
                context.downloadCacheImage(it)
            }.catch {
                logger.error { it.stackTraceToString() }
                downloadProcessing = ProcessDialogStatus.Message("保存出现问题，请稍后重试")
            }.collectLatest {
                downloadProcessing = ProcessDialogStatus.Dismiss
                downloadSuccess = true
                context.suspendToast("已成功保存至相册")
            }
        }
    }
}
