/*
 * Remembers one HorizontalImageState per call site; the uri and maxHeight from the first
 * composition stick because remember has no keys.
 */
package renrevik.image.editor.stitch

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberHorizontalImageState(uri: Uri, maxHeight: Int): HorizontalImageState {
    val context = LocalContext.current
    val state = remember {
        HorizontalImageState(context, uri, maxHeight)
    }
    return state
}
