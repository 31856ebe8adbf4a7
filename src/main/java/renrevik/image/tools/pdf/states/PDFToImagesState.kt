/*
 * Adds page selection and export to the preview state. pickedIndexList holds chosen page indexes,
 * and save renders each onto a white background and stores it through downloadImage. save opens
 * its own PdfRenderer from the same uri rather than using the shared one, so it does not take the
 * preview mutex. Progress is reported through processing: Processing once the file opens, Dismiss
 * on success and a Message on failure.
 */
package renrevik.image.tools.pdf.states

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.downloadImage
import renrevik.image.basic.extension.suspendToast

class PDFToImagesState(context: Context, uri: Uri) :
    PDFPreviewState(context, uri) {
    var processing: ProcessDialogStatus by mutableStateOf(ProcessDialogStatus.Dismiss)

    /**
     * Kept in the order pages were picked, which is also the order save renders them in.
     */
    val pickedIndexList = mutableStateListOf<Int>()

    fun selectAll() {
        // Compares counts only: with 5 pages and 5 picked the list is cleared, while with 3 picked
        // it is replaced by 0 through 4.
        if (pickedIndexList.size == pageCount) {
            pickedIndexList.clear()
        } else {
            pickedIndexList.apply {
                clear()
                addAll(0 until pageCount)
            }
        }
    }

    fun pick(pageIndex: Int) {
        // Each call toggles one index in or out.
        if (pickedIndexList.contains(pageIndex)) {
            pickedIndexList.remove(pageIndex)
        } else {
            pickedIndexList.add(pageIndex)
        }
    }

    fun save(confetti: () -> Unit) {
        rememberScope?.launch {
            flow {
                // A null descriptor emits nothing, so processing is left as it was and confetti is
                // not called.
                context.contentResolver.openFileDescriptor(uri, "r")?.let {
                    processing = ProcessDialogStatus.Processing
                    emit(PdfRenderer(it))
                }
            }.filterNotNull()
                .map {
                    // use closes the renderer after all pages are done, also when one of them
                    // throws.
                    it.use { renderer ->
                        pickedIndexList.map { pageIndex ->
                            // PdfRenderer allows only one open page at a time, so each is closed
                            // once rendered.
                            val b = renderer.openPage(pageIndex).use { page ->
                                val opaqueBitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                                // The target bitmap starts transparent, so parts the page does not
                                // paint stay transparent until composited below.
                                page.render(opaqueBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
                                val b =
                                    Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                                val canvas = Canvas(b)
                                // Filling white first and then drawing the render over it turns
                                // those transparent parts white.
                                canvas.drawColor(Color.White.toArgb())
                                val p = Paint().apply {
                                    isAntiAlias = true
                                }
                                canvas.drawBitmap(opaqueBitmap, 0f, 0f, p)
                                b
                            }
                            context.downloadImage(b, "IMAGE_${System.currentTimeMillis()}")
                        }
                    }
                }
                .catch {
                    // Catches failures from opening, rendering or downloadImage; no toast or
                    // confetti follows.
                    processing = ProcessDialogStatus.Message("保存出现错误")
                }.collectLatest {
                    // Runs once, after every picked page has been saved.
                    processing = ProcessDialogStatus.Dismiss
                    context.suspendToast("已保存至相册")
                    confetti()
                }
        }
    }
}

@Suppress("FunctionName")
@Composable
fun rememberPDFToImagesState(uri: Uri): PDFToImagesState {
    val context = LocalContext.current
    // Like rememberPDFPreviewState, remember has no key, so the first uri is kept across
    // recompositions.
    return remember { PDFToImagesState(context, uri) }
}
