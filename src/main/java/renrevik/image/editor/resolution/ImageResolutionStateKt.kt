/*
 * Remembers an ImageResolutionState for an image URI and, while composed, turns back presses into
 * a request to show the back dialog instead of navigating away.
 */
@file:JvmName("ImageResolutionStateKt")

package renrevik.image.editor.resolution

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
internal fun rememberImageResolutionState(
    imageUri: Uri,
): ImageResolutionState {
    val context = LocalContext.current
    val state = remember { ImageResolutionState(context, imageUri) }
    BackHandler {
        state.openBackDialog = true
    }
    return state
}
