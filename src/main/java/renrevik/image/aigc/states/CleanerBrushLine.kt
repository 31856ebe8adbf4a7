/*
 * Holds one brush stroke: its width and the Compose path it follows.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.graphics.Path

data class CleanerBrushLine(
    val width: Float, val path: Path
)
