/*
 * Zoom, angle and pan, defaulting to no change.
 */
package renrevik.image.editor.editor.widget.extension

import androidx.compose.ui.geometry.Offset

data class TranslationValue(
    val zoom: Float = 1f,
    val angle: Float = 0f,
    val offset: Offset = Offset.Zero,
)
