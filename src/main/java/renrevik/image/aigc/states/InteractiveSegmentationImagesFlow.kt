/*
 * Wraps a flow of point lists so that collecting it runs each list through
 * InteractiveSegmentationImagesCollector, which turns the list into a segmentation image.
 */
package renrevik.image.aigc.states

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class InteractiveSegmentationImagesFlow(
    private val flow: Flow<SnapshotStateList<IntOffset>>,
    private val state: LamaCleanerState
) : Flow<ImageBitmap> {

    /**
     * The flow is cold: no service call happens until something collects it.
     */
    override suspend fun collect(collector: FlowCollector<ImageBitmap>) {
        flow.collect(InteractiveSegmentationImagesCollector(collector, state))
    }

}
