/*
 * Reapplies an optional filter to a bitmap, with the transformation sized to that bitmap's own
 * width and height; with no filter, the bitmap returns unchanged.
 */
package renrevik.image.editor.filters.states

import android.graphics.Bitmap
import kotlinx.coroutines.yield
import renrevik.image.editor.filters.basic.IntegerSize
import renrevik.image.editor.filters.model.UiFilter

suspend fun ImageFiltersState.applyRememberedFilter(pair: Pair<UiFilter<*>?, Bitmap>): Bitmap {
    val (fl, rememberedBitmap) = pair
    return fl?.let {
        // Gives cancellation a chance before the costly transform starts.
        yield()
        val transformer = filterProvider.filterToTransformation(it)
        transformer.transform(rememberedBitmap, IntegerSize(rememberedBitmap.width, rememberedBitmap.height))

    } ?: rememberedBitmap
}
