/*
 * Turns a list of image URIs into a single PDF and writes it to a chosen destination URI, tracking
 * progress in a Compose-observable dialog status. Composition drives the class: onRemembered
 * creates an IO coroutine scope, and onForgotten or onAbandoned cancel and drop it. save runs a
 * flow on that scope that renders every image as one page, buffers the finished PDF in memory,
 * then writes the bytes out. On success the status is dismissed, the callback fires and a toast is
 * shown. On failure the error is logged and the status becomes a message.
 */
package renrevik.image.tools.pdf.states

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import java.io.ByteArrayOutputStream
import kotlin.io.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import renrevik.common.basic.logger.Logger
import renrevik.common.basic.logger.RenrevikLogger
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.suspendToast
import renrevik.image.basic.extension.uriToBitmap

class ImagesToPDFState(
    private val context: Context,
    private val uris: List<Uri>
) : RememberObserver {
    private val logger: Logger = RenrevikLogger.logger {}
    /**
     * Non-null only between onRemembered and forgetting, so save launches nothing outside that
     * window.
     */
    private var rememberScope: CoroutineScope? = null

    /**
     * Compose state read by the dialog UI; save assigns it from IO threads.
     */
    var processing: ProcessDialogStatus by mutableStateOf(ProcessDialogStatus.Dismiss)

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Keeps a repeated onRemembered from replacing and orphaning a live scope.
        if (rememberScope != null) return
        // SupervisorJob keeps one failed save from cancelling the scope for later saves.
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    fun save(uri: Uri, showConfetti: () -> Unit) {
        rememberScope?.launch {
            flow {
                processing = ProcessDialogStatus.Processing
                emit(uris)
            }.map { list ->
                val document = PdfDocument()
                try {
                    for ((index, item) in list.withIndex()) {
                        // Copies to a mutable ARGB_8888 bitmap before drawing.
                        val bitmap = context.uriToBitmap(item)
                            .copy(Bitmap.Config.ARGB_8888, true)
                        // The page is sized to the bitmap's pixels, so a 1080x1920 image gives a
                        // 1080x1920 page, numbered from 0.
                        val pageInfo = PdfDocument.PageInfo.Builder(
                            bitmap.width,
                            bitmap.height,
                            index
                        ).create()
                        val page = document.startPage(pageInfo)
                        page.canvas.drawBitmap(bitmap, 0.0f, 0.0f, Paint().apply {
                            isAntiAlias = true
                        })
                        document.finishPage(page)
                        // The suspension point lets cancellation stop a long conversion between
                        // pages.
                        delay(10)
                    }
                    // The whole PDF is held in memory before anything is written.
                    ByteArrayOutputStream().also { outputStream ->
                        document.writeTo(outputStream)
                    }
                } finally {
                    // Runs on success, error or cancellation, releasing the document's pages.
                    document.close()
                }
            }.map { data ->
                // Fall back to write-only mode if "rw" can't be opened
                val fos = try {
                    context.contentResolver.openOutputStream(uri, "rw")
                } catch (e: Throwable) {
                    context.contentResolver.openOutputStream(uri, "w")
                }
                // use closes the stream after writing. A null stream skips the write.
                fos?.use {
                    it.write(data.toByteArray())
                }
            }.catch { e ->
                logger.error { e.stackTraceToString() }
                // catch emits nothing, so collectLatest is skipped and the dialog shows this
                // message instead.
                processing = ProcessDialogStatus.Message("转换出现问题")
            }.collectLatest {
                // Reached once, after the bytes are written.
                processing = ProcessDialogStatus.Dismiss
                showConfetti()
                context.suspendToast("保存成功")
            }
        }
    }

}

@Suppress("FunctionName")
@Composable
fun rememberImagesToPDFState(uris: List<Uri>): ImagesToPDFState {
    val context = LocalContext.current
    // remember has no keys, so the first context and uris stay for this call site's lifetime.
    return remember { ImagesToPDFState(context, uris) }
}
