/*
 * Bundles a filter and a bitmap into one Pair, filter first, so both travel together.
 */
package renrevik.image.editor.filters.states

import android.graphics.Bitmap
import renrevik.image.editor.filters.model.UiFilter

class FilterBitmapPairing {
    suspend operator fun invoke(bitmap: Bitmap, filter: UiFilter<*>): Pair<UiFilter<*>, Bitmap> {
        return Pair(filter, bitmap)
    }
}
