package renrevik.image.tools.gif.states

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberGIFToImagesState(gifUri: Uri): GIFToImagesState {
    val context = LocalContext.current
    // Unkeyed remember keeps the first gifUri; later uri changes are ignored.
    return remember { GIFToImagesState(gifUri, context) }
}
