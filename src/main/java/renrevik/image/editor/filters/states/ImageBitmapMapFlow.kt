/*
 * A flow stage that maps display sizes to images. Collecting it collects upstream and feeds each
 * size through ImageBitmapMapCollector, which emits to the caller.
 */
package renrevik.image.editor.filters.states

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ImageBitmapMapFlow(private val upstream: Flow<Size>, private val state: ImageFiltersState) : Flow<ImageBitmap> {
    override suspend fun collect(collector: FlowCollector<ImageBitmap>) {
        upstream.collect(ImageBitmapMapCollector(collector, state))
    }
}
