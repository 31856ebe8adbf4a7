/*
 * Builds a FaceRestorationState from the composition's Context and Density and keeps it across
 * recompositions.
 */
@file:JvmName("FaceRestorationStateKt")

package renrevik.image.aigc.states

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity

@Composable
fun rememberFaceRestorationState(uri: Uri): FaceRestorationState {
    val context = LocalContext.current
    val density = LocalDensity.current
    // remember has no keys, so a later uri, context or density still returns the first state.
    return remember { FaceRestorationState(context, density, uri) }
}
