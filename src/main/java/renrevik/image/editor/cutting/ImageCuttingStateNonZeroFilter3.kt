/*
 * Wraps an IntSize flow so sizes equal to IntSize.Zero never reach collectors.
 */
package renrevik.image.editor.cutting

import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ImageCuttingStateNonZeroFilter3(
    private val flow: Flow<IntSize>
) : Flow<IntSize> {

    /**
     * A new filtering collector is made on every collect call.
     */
    override suspend fun collect(collector: FlowCollector<IntSize>) {
        flow.collect(ImageCuttingStateNonZeroFilter3Collector(collector))
    }

}
