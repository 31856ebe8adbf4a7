/*
 * Builds an AnimeState from the current context and density. Without remember keys, recomposition
 * keeps the same instance even if uri later changes.
 */
@file:JvmName("AnimeStateKt")

package renrevik.image.aigc.states

import android.net.Uri

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity

@Composable
fun rememberAnimeState(uri: Uri): AnimeState {
    val context = LocalContext.current
    val density = LocalDensity.current
    return remember { AnimeState(context, density, uri) }
}
