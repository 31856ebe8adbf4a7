/*
 * Composable factory that builds a `DeoldifyState` from the current context and density.
 */
@file:JvmName("DeoldifyStateKt")

package renrevik.image.aigc.states

import android.net.Uri

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity

@Composable
fun rememberDeOldifyState(uri: Uri): DeoldifyState {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Without keys the state is built once per composition slot, so a later different `uri` is
    // ignored.
    return remember { DeoldifyState(context, density, uri) }
}
