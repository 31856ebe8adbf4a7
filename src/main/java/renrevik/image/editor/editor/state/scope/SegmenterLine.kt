/*
 * One stroke: a path, a list of offsets along it, and a width that defaults to 10.
 */
package renrevik.image.editor.editor.state.scope

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path

data class SegmenterLine(
    val path: Path,
    val points: List<Offset> = listOf(),
    val strokeWidth: Float = 10f
)
