/*
 * Crop aspect ratio choices, each carrying a display label; getFloat turns any choice into a
 * width-to-height float, so preset, image-derived and custom ratios are handled alike.
 */
package renrevik.image.editor.editor.state.ext

import androidx.compose.ui.geometry.Size

sealed class CropAspectRatio(val text: String) {
    object RatioImage : CropAspectRatio("原始")
    object Ratio1to1 : CropAspectRatio("1:1")
    object Ratio3to2 : CropAspectRatio("3:2")
    object Ratio3to4 : CropAspectRatio("3:4")
    object Ratio16to9 : CropAspectRatio("16:9")
    /**
     * Custom ratio whose value is returned unchanged; text serves only as its label.
     */
    class Ratio(val value: Float, text: String) : CropAspectRatio(text)

    // Width-to-height ratio; RatioImage takes it from the given image size
    fun getFloat(size: Size): Float {
        return when (this) {
            // For a 400x300 image this gives about 1.333; a zero height gives infinity or NaN
            // instead of throwing.
            RatioImage -> size.width / size.height
            Ratio1to1 -> 1f
            Ratio3to2 -> 3 / 2f
            Ratio3to4 -> 3 / 4f
            Ratio16to9 -> 16 / 9f
            is Ratio -> value
        }
    }
}
