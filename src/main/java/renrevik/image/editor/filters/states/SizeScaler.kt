/*
 * Fits a bitmap inside a size and keeps its aspect ratio, enlarging as needed. For example,
 * 200x100 into 400x400 gives scale 2, which is 400x200.
 */
package renrevik.image.editor.filters.states

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Size
import kotlin.math.min

class SizeScaler {
    suspend operator fun invoke(bitmap: Bitmap, size: Size): Size {
        val scale = min(size.width / bitmap.width, size.height / bitmap.height)
        return Size(bitmap.width * scale, bitmap.height * scale)
    }
}
