/*
 * Checks each upstream size before passing it to the wrapped collector.
 */
package renrevik.image.editor.cutting

import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.flow.FlowCollector

// Passes on only sizes other than zero.
class ImageCuttingStateNonZeroFilter3Collector(
    private val collector: FlowCollector<IntSize>
) : FlowCollector<IntSize> {

    override suspend fun emit(value: IntSize) {
        // Zero means both dimensions are zero, so IntSize(120, 0) is forwarded and only IntSize(0,
        // 0) is skipped.
        if (value != IntSize.Zero) {
            collector.emit(value)
        }
    }

}
