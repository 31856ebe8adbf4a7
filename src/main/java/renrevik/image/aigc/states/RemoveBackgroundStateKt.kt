/*
 * Creates a RemoveBackgroundState from the current context and density; remember has no keys, so
 * the state keeps its first uri across recompositions.
 */
package renrevik.image.aigc.states

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity

@Composable
fun rememberRemoveBackgroundState(uri: Uri): RemoveBackgroundState {
    val context = LocalContext.current
    val density = LocalDensity.current
    return remember { RemoveBackgroundState(context, density, uri) }
}
