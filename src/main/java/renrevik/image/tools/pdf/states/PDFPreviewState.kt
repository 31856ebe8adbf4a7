/*
 * Opens a PDF from a content Uri on an IO coroutine scope tied to the composition lifecycle,
 * records each page's width-to-height ratio, and renders single pages to bitmaps on request.
 * onRemembered starts a flow that builds a PdfRenderer, measures its pages under the mutex, then
 * stores it in pdfRenderer, which drives pageCount. loadPage renders one page under the same mutex
 * and keeps its job per index so cancelLoadPage can stop it. Because every page opening shares
 * that lock, onForgotten can wait for in-flight rendering before closing the renderer.
 */
package renrevik.image.tools.pdf.states

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import renrevik.image.basic.extension.suspendToast

@Suppress("FunctionName")
@Composable
fun rememberPDFPreviewState(uri: Uri): PDFPreviewState {
    val context = LocalContext.current
    // remember has no key, so a later call with a different uri keeps returning the state built
    // from the first one.
    return remember { PDFPreviewState(context, uri) }
}

/**
 * Holds a PdfRenderer tied to composition: it is opened after onRemembered and closed on
 * onForgotten (once no page holds the lock) or onAbandoned.
 */
open class PDFPreviewState(internal val context: Context, internal val uri: Uri) : RememberObserver {
    protected var rememberScope: CoroutineScope? = null
    /**
     * Snapshot state, so pageCount recomputes whenever the renderer is swapped in.
     */
    protected var pdfRenderer: PdfRenderer? by mutableStateOf(null)
    protected var currentUri: Uri by mutableStateOf(uri)

    protected val mutex = Mutex()

    /**
     * Page index to its latest render job; a second loadPage for the same index replaces the entry
     * without cancelling the earlier job.
     */
    protected val jobMaps = mutableMapOf<Int, Job>()

    /**
     * Stays 0 until a renderer has been opened.
     */
    val pageCount by derivedStateOf {
        pdfRenderer?.pageCount ?: 0
    }

    /**
     * Filled in page order, e.g. a 600 by 800 page adds 0.75.
     */
    val pageAspectRatio = mutableStateListOf<Float>()

    override fun onAbandoned() {
        pdfRenderer?.close()
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
        // A page may still be rendering under the lock on an IO thread: close once it is released.
        CoroutineScope(Dispatchers.IO).launch { mutex.withLock { pdfRenderer?.close() } }
    }

    override fun onRemembered() {
        // A repeated call while a scope exists does nothing.
        if (rememberScope != null) return
        // SupervisorJob keeps a failing child, such as a loadPage job, from cancelling the opening
        // collector.
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO).apply {
            launch {
                snapshotFlow {
                    currentUri
                }.map {
                    // A null descriptor yields null, which filterNotNull drops, so no renderer is
                    // set.
                    context.contentResolver.openFileDescriptor(uri, "r")?.let {
                        PdfRenderer(it)
                    }
                }.filterNotNull().map {
                    mutex.withLock {
                        for (index in 0..<it.pageCount) {
                            val page = it.openPage(index)
                            pageAspectRatio.add(page.width.toFloat() / page.height)
                            page.close()
                        }
                    }
                    it
                }.catch {
                    context.suspendToast("文档损坏...")
                }.collectLatest {
                    // The previous renderer is closed before being replaced.
                    pdfRenderer?.close()
                    pdfRenderer = it
                }
            }
        }
    }

    /**
     * onSuccess runs on an IO thread; before onRemembered or after onForgotten there is no scope,
     * so nothing is launched or recorded.
     */
    fun loadPage(pageIndex: Int, onSuccess: (Bitmap) -> Unit) {
        rememberScope?.launch {
            mutex.withLock {
                flow {
                    // A null renderer emits nothing; the bitmap matches the page's own width and
                    // height.
                    pdfRenderer?.openPage(pageIndex)?.use {
                        val bitmap = Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)
                        it.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        emit(bitmap)
                    }
                }.filterNotNull().catch {
                    // rendering failures are ignored
                }.collectLatest {
                    onSuccess(it)
                }
            }
        }?.let {
            jobMaps[pageIndex] = it
        }
    }

    fun cancelLoadPage(pageIndex: Int) {
        // Unknown indexes are ignored; only the last recorded job for the index is cancelled.
        jobMaps[pageIndex]?.cancel()
    }
}
