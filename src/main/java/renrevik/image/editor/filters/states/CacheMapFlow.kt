package renrevik.image.editor.filters.states

import android.graphics.Bitmap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each bitmap from the source to its cached file path, one path per bitmap.
 */
class CacheMapFlow(
    private val source: Flow<Bitmap>,
    private val state: ImageFiltersState,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(CacheBitmapMapCollector(collector, state))
    }
}
