/*
 * Creates a PickColorState from the composition's current Context and the given URI, remembered so
 * it survives recompositions and receives the lifecycle callbacks.
 */
@file:JvmName("PickColorStateKt")

package renrevik.image.tools.pickcolor

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberPickColorState(imageUri: Uri): PickColorState {
    val context = LocalContext.current
    return remember {
        PickColorState(
            context,
            imageUri
        )
    }
}
