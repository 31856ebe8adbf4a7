/*
 * Wraps an IntSize flow so collectors never get IntSize.Zero.
 */
package renrevik.image.editor.cutting

import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ImageCuttingStateNonZeroFilter2(
    private val flow: Flow<IntSize>
) : Flow<IntSize> {

    /**
     * Each call collects the wrapped flow again through a new filter.
     */
    override suspend fun collect(collector: FlowCollector<IntSize>) {
        flow.collect(ImageCuttingStateNonZeroFilter2Collector(collector))
    }

}
