/*
 * Checks each upstream size before handing it to the wrapped collector.
 */
package renrevik.image.editor.cutting

import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.flow.FlowCollector

// Passes on only sizes other than zero.
class ImageCuttingStateNonZeroFilter2Collector(
    private val collector: FlowCollector<IntSize>
) : FlowCollector<IntSize> {

    override suspend fun emit(value: IntSize) {
        // Only a size with both dimensions zero matches, so IntSize(0, 40) still passes and
        // IntSize(0, 0) is dropped.
        if (value != IntSize.Zero) {
            collector.emit(value)
        }
    }

}
