/*
 * Keeps one ZipState per composition slot, built with the current context.
 */
@file:JvmName("ZipStateKt")

package renrevik.image.tools.zip

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberZipState(): ZipState {
    val context = LocalContext.current
    return remember { ZipState(context) }
}
