/*
 * Applies InteractiveSegmentationFilterCollector to an upstream offset flow, so downstream
 * collectors see only the offsets emitted while the state's image is ready. Each collect call
 * builds a fresh filter.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.geometry.Offset

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InteractiveSegmentationFilterFlow(
    private val flow: Flow<Offset>,
    private val state: LamaCleanerState,
) : Flow<Offset> {

    override suspend fun collect(collector: FlowCollector<Offset>) {
        flow.collect(
            InteractiveSegmentationFilterCollector(
                collector = collector,
                state = state,
            )
        )
    }
}
