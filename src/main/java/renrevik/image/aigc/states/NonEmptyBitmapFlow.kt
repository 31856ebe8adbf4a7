/*
 * Filters a bitmap flow so collectors receive no zero-size images.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NonEmptyBitmapFlow(
    private val source: Flow<ImageBitmap>
) : Flow<ImageBitmap> {
    override suspend fun collect(collector: FlowCollector<ImageBitmap>) {
        // Each collect wraps its own collector, so filtering is per collection.
        source.collect(NonEmptyBitmapCollector(collector))
    }
}
