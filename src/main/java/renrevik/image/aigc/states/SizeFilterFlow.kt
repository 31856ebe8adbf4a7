/*
 * Wraps an IntSize flow so that collection goes through SizeFilterCollector. Collectors receive
 * the upstream sizes in their original order, minus any IntSize.Zero entries.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SizeFilterFlow(private val flow: Flow<IntSize>) : Flow<IntSize> {
    override suspend fun collect(collector: FlowCollector<IntSize>) {
        flow.collect(SizeFilterCollector(collector))
    }
}
