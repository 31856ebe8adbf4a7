package renrevik.image.tools.pdf.states

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Suppress("FunctionName")
@Composable
fun rememberImagesToPDFState(uris: List<Uri>): ImagesToPDFState {
    val context = LocalContext.current
    // remember has no keys, so the state is built once and a later uris list is ignored.
    return remember { ImagesToPDFState(context, uris) }
}
