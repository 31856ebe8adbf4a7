/*
 * Builds an animated GIF from a list of image Uris and writes it to a chosen Uri, while holding
 * the options and progress the UI shows. A Compose caller gets one instance through
 * rememberImageToGIFState, and its RememberObserver callbacks create and cancel the coroutine
 * scope that saveToUri runs on. saveToUri fits each image into a canvas of one size and feeds the
 * frames to GifEncoder, adding cross-fade frames when gradient is on. It buffers the whole GIF in
 * memory before writing it out. Progress and errors are reported through processing and toasts.
 */
package renrevik.image.tools.gif.states

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import renrevik.common.basic.logger.Logger
import renrevik.common.basic.logger.RenrevikLogger
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.getImageSizeFromUri
import renrevik.image.basic.extension.suspendToast
import renrevik.image.basic.extension.uriToBitmap
import renrevik.image.tools.gif.processor.GifEncoder

@Composable
fun rememberImageToGIFState(
    imageUris: List<Uri>
): ImageToGIFState {
    val context = LocalContext.current
    // remember has no keys, so the instance made on first composition is kept even if imageUris or
    // the context later change.
    return remember { ImageToGIFState(context, imageUris) }
}

/**
 * Returns a new ARGB_8888 bitmap the size of the receiver, with the receiver drawn first and
 * overlay drawn over it from the top-left corner; parts of overlay outside that size are clipped.
 */
internal fun Bitmap.overlay(overlay: Bitmap): Bitmap {
    val bmOverlay: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmOverlay)
    canvas.drawBitmap(this, Matrix(), null)
    canvas.drawBitmap(overlay, 0f, 0f, null)
    return bmOverlay
}

class ImageToGIFState(private val context: Context, private val imageUris: List<Uri>) : RememberObserver {
    private val logger: Logger = RenrevikLogger.logger {}

    /**
     * Non-null only between onRemembered and onForgotten or onAbandoned; while it is null,
     * saveToUri starts nothing.
     */
    private var rememberScope: CoroutineScope? = null

    /**
     * Goes to Processing when encoding starts, to Dismiss after a successful write, or to Message
     * when any step throws.
     */
    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)


    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        if (rememberScope != null) {
            return
        }
        // SupervisorJob keeps one failed save from cancelling the scope for later saves; IO is
        // used because decoding, encoding and writing all block.
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }


    /**
     * These options are read inside the save coroutine when it runs, not when saveToUri is called.
     */
    var useFirstFrameSize by mutableStateOf(true)
    var stack by mutableStateOf(false)
    var gradient by mutableStateOf(false)
    var repeatCount by mutableIntStateOf(1)
    var frames by mutableIntStateOf(12)
    var quality by mutableIntStateOf(50)


    fun saveToUri(
        uri: Uri,
        confetti: () -> Unit
    ) {
        // The flow emits the list once, so an empty list is dropped by the filter and nothing else
        // happens: no dialog, no toast, no confetti.
        rememberScope?.launch {
            flow { emit(imageUris) }
                .filter { it.isNotEmpty() }  // 传入有效的数据
                .map { uris ->
                    processing = ProcessDialogStatus.Processing
                    context.suspendToast("处理时间可能较长，请耐心等待")

                    // The whole GIF stays in this buffer until encoding finishes, so memory grows
                    // with frame count and canvas size.
                    val os = ByteArrayOutputStream()
                    // targetSize 是导出图像的实际限定大小
                    val targetSize = if (useFirstFrameSize) {
                        context.getImageSizeFromUri(uris.first())
                    } else {
                        null
                    }
                    // 渐变的图层数量（包含首尾）
                    val gradientCount = if (gradient) 2 else 0
                    with(GifEncoder()) {
                        if (targetSize != null) setSize(targetSize.width, targetSize.height)
                        setRepeat(repeatCount)
                        // Maps quality linearly with a step of 100/19: quality 1 gives 100 and
                        // quality 20 gives 0.
                        setQuality((100 - (quality - 1) * 5.263158f).toInt())
                        setFrameRate(frames)
                        setDispose(if (stack) 2 else 0) // 0未指定 1不处理 2恢复背景 3恢复之前
                        setTransparent(Color.Transparent.toArgb())

                        // Options are set before start so the encoder applies them from the first
                        // frame.
                        start(os)
                        uris.forEachIndexed { index, uri ->
                            // 未限定大小时使用 1000x1000 的画布
                            val baseSize = targetSize ?: IntSize(1000, 1000)

                            val bitmap = context.uriToBitmap(
                                uri = uri,
                                limitBoxSize = baseSize,
                            ).copy(Bitmap.Config.ARGB_8888, true)

                            // Each image is centred on a transparent canvas of baseSize; if a
                            // bitmap comes back 800x600 on a 1000x1000 canvas, it is drawn at
                            // (100, 200) with transparent borders.
                            val baseBitmap = Bitmap.createBitmap(baseSize.width, baseSize.height, Bitmap.Config.ARGB_8888)
                                .apply {
                                    Canvas(this)
                                        .drawBitmap(bitmap, (baseSize.width - bitmap.width) / 2f, (baseSize.height - bitmap.height) / 2f, null)
                                }

                            addFrame(baseBitmap)
                            if (gradientCount > 1) {
                                // With gradientCount 2 the step is 127, giving {0, 127, 254} plus
                                // {0, 255}, sorted as 0, 127, 254, 255: four blend frames per
                                // transition, the next image rising over the current one.
                                val gradientsAlpha = (setOf(0, 255) + (0..255 step 255 / gradientCount).toSet()).sorted()

                                // The last image has no successor, so it gets only its own frame,
                                // and the GIF does not fade back to the first image.
                                uris.getOrNull(index + 1)?.let {
                                    val gradientBitmap = context.uriToBitmap(
                                        uri = it,
                                        limitBoxSize = baseSize
                                    ).copy(Bitmap.Config.ARGB_8888, true).apply { setHasAlpha(true) }

                                    val judgeBaseBitmap = Bitmap.createBitmap(baseSize.width, baseSize.height, Bitmap.Config.ARGB_8888)
                                        .apply {
                                            Canvas(this)
                                                .drawBitmap(gradientBitmap, (baseSize.width - gradientBitmap.width) / 2f, (baseSize.height - gradientBitmap.height) / 2f, null)
                                        }

                                    gradientsAlpha.forEach { alpha ->
                                        val processBitmap = (judgeBaseBitmap.copy(Bitmap.Config.ARGB_8888, true)).apply {
                                            Canvas(this)
                                                .drawColor(Color.Black.copy(alpha = alpha / 255f).toArgb(), PorterDuff.Mode.DST_IN)
                                        }
                                        addFrame(baseBitmap.overlay(processBitmap))
                                    }
                                }
                            }
                        }
                        // finish completes the GIF stream in os; the bytes are taken only after
                        // it.
                        finish()
                    }
                    os.toByteArray()
                }
                .map {
                    val result = runCatching {
                        // Opening with "rw" is tried first; if that throws, "w" is used instead,
                        // and an exception from that second open goes to catch.
                        context.contentResolver.openOutputStream(uri, "rw")
                    }
                    val outputStream = if (result.isFailure) {
                        context.contentResolver.openOutputStream(uri, "w")
                    } else {
                        result.getOrNull()
                    }
                    // use closes the stream after writing; if the resolver returns null, nothing
                    // is written, yet the success branch still runs.
                    outputStream?.use { outputStream -> outputStream.write(it) }
                }
                .catch { error ->
                    logger.error { error.stackTraceToString() }
                    // Any exception from either map step lands here, so collectLatest is skipped
                    // and the dialog shows this message.
                    processing = ProcessDialogStatus.Message("GIF 制作出现问题，请重试")
                }.collectLatest {
                    // Runs at most once per save, since the flow emits at most one value.
                    processing = ProcessDialogStatus.Dismiss
                    confetti()
                    context.suspendToast("保存成功")
                }
        }
    }
}
