/*
 * Exposes Compose helpers for the cleaner screen: a remembered LamaCleanerState built from the
 * current context, density and AImageService, and a modifier that adds cleaner gesture detection
 * driven by a CleanerTransform.
 */
package renrevik.image.aigc.states

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import renrevik.image.aigc.extension.CleanerTransform
import renrevik.image.aigc.extension.detectCleanerGestures
import renrevik.image.aigc.service.AImageService

internal const val CleanerBrushWidth = 80f

@Composable
fun rememberCleanerState(imageUri: Uri): LamaCleanerState {
    val context = LocalContext.current
    val density = LocalDensity.current
    // remember has no keys, so a changed imageUri after the first composition keeps the original
    // state.
    return remember { LamaCleanerState(imageUri, context, density, AImageService) }
}

internal fun Modifier.lamaCleanerTouch(transform: CleanerTransform): Modifier {
    return then(Modifier.detectCleanerGestures(transform))
}
