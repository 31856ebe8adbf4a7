/*
 * Immutable snapshot of a bitmap and its ratio together with zoom, angle and offset, which default
 * to no transformation.
 */
package renrevik.image.editor.frame

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap

data class ImageFrameTranslationValue(
    val imageBitmap: ImageBitmap,
    val imageRatio: Float,
    val zoom: Float = 1f,
    val angle: Float = 0f,
    val offset: Offset = Offset.Zero,
)
