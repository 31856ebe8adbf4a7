/*
 * Background options offered for the segmenter: either a list of colors, or a base path with image
 * entries.
 */
package renrevik.image.editor.editor.state.scope

import androidx.compose.ui.graphics.Color

sealed class SegmenterBackgroundShowValue {
    data class SolidColor(val colors: List<Color>) : SegmenterBackgroundShowValue()
    data class UseImage(val basic: String, val values: List<SegmenterBackgroundImage>) :
        SegmenterBackgroundShowValue()
}
