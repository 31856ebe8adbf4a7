/*
 * Gives Compose code a `SuperResolutionState` that persists across recompositions.
 */
@file:JvmName("SuperResolutionStateKt")

package renrevik.image.aigc.states

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity

@Composable
fun rememberSuperResolutionState(
    uri: Uri
): SuperResolutionState {
    val context = LocalContext.current
    val density = LocalDensity.current
    // `remember` has no keys, so a new `uri` keeps the first state.
    return remember { SuperResolutionState(context, density, uri) }
}
