/*
 * Holds one brush stroke: its Compose path, the points it was sampled from, and its color, alpha
 * and width.
 */
package renrevik.image.editor.editor.state.scope

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path

data class BrushLine(
    val path: Path,
    val points: List<Offset> = emptyList(),
    val color: Color = Color.White,
    val alpha: Float = 1.0f,
    val strokeWidth: Float = 10.0f
)
