/*
 * Turns a flow of raw tap offsets into a flow of point lists by collecting the upstream through
 * InteractiveSegmentationPointsCollector, which adds each tap to state.segmentPoints before
 * emitting.
 */
package renrevik.image.aigc.states

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class InteractiveSegmentationPointsFlow(
    private val flow: Flow<Offset>,
    private val state: LamaCleanerState
) : Flow<SnapshotStateList<IntOffset>> {

    override suspend fun collect(collector: FlowCollector<SnapshotStateList<IntOffset>>) {
        flow.collect(InteractiveSegmentationPointsCollector(collector, state))
    }

}
