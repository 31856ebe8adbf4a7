/*
 * Keeps the PDF tool's current screen as Compose state and ties an IO coroutine scope to the
 * composition: remembering creates the scope, while forgetting or abandoning cancels it and clears
 * it. pdfPreview looks up the file name on that scope, then switches status to a preview.
 */
package renrevik.image.tools.pdf.states

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class PDFToolState(
    private val context: Context,
) : RememberObserver {
    private var rememberScope: CoroutineScope? = null

    var status by mutableStateOf<PDFToolStatus>(PDFToolStatus.Home)

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        if (rememberScope != null) return
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    fun pdfPreview(uri: Uri) {
        // With no live scope, before remembering or after forgetting, the request is dropped.
        rememberScope?.launch {
            status = PDFToolStatus.PDFPreview(uri, context.queryNameByUri(uri))
        }
    }
}
