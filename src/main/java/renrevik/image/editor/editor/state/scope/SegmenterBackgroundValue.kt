/*
 * A background that has been chosen: one solid color, or a bitmap marked as either a single image
 * or a collage.
 */
package renrevik.image.editor.editor.state.scope

import android.graphics.Bitmap
import androidx.compose.ui.graphics.Color

sealed class SegmenterBackgroundValue {
    data class SolidColor(val color: Color) : SegmenterBackgroundValue()
    data class SingleImage(val bitmap: Bitmap) : SegmenterBackgroundValue()
    data class CollageImage(val bitmap: Bitmap) : SegmenterBackgroundValue()
}
