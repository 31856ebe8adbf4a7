/*
 * Drops IntSize.Zero and forwards every other size unchanged to the wrapped collector, so
 * downstream code never receives a zero size.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.flow.FlowCollector

internal class SizeFilterCollector(private val collector: FlowCollector<IntSize>) :
    FlowCollector<IntSize> {
    override suspend fun emit(value: IntSize) {
        if (IntSize.Zero != value) collector.emit(value)
    }
}
