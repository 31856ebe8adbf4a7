/*
 * Keeps one GIFToolState across recompositions, and remember delivers its lifecycle callbacks.
 */
@file:JvmName("GIFToolStateKt")

package renrevik.image.tools.gif

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberGIFToolState(): GIFToolState = remember { GIFToolState() }
