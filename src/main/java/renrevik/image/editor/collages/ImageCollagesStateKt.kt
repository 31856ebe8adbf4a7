/*
 * Supplies a composable that remembers one ImageCollagesState.
 */
@file:JvmName("ImageCollagesStateKt")

package renrevik.image.editor.collages

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberImageCollagesState():ImageCollagesState {
    val context = LocalContext.current
    // With no keys, a later change of context is not picked up.
    return remember{ImageCollagesState(context)}
}
