/*
 * Keeps one ColorToolsState across recompositions and triggers its remember callbacks.
 */
package renrevik.image.tools.colortools

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberColorToolsState(): ColorToolsState {
    return remember { ColorToolsState() }
}
