/*
 * Turns each emitted bitmap into a cache file path and forwards that path to the wrapped string
 * collector.
 */
package renrevik.image.editor.filters.states

import android.graphics.Bitmap
import kotlinx.coroutines.flow.FlowCollector
import renrevik.image.basic.extension.cacheBitmap

class CacheBitmapMapCollector(
    private val collector: FlowCollector<String>,
    private val state: ImageFiltersState,
) : FlowCollector<Bitmap> {
    override suspend fun emit(value: Bitmap) {
        // The bitmap is stored on the state before caching, so it stays set even if caching
        // throws.
        state.imageBitmap = value
        val path = state.context.cacheBitmap(value)
        collector.emit(path)
    }
}
