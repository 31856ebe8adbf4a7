package renrevik.image.tools.pdf.states

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Suppress("FunctionName")
@Composable
fun rememberPDFPreviewState(uri: Uri): PDFPreviewState {
    val context = LocalContext.current
    // remember has no keys, so a later uri is ignored while this stays composed.
    return remember { PDFPreviewState(context, uri) }
}
