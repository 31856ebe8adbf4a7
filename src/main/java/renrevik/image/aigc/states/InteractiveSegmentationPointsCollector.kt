/*
 * First stage of the tap pipeline. It sets the status to processing and converts each tap offset
 * into bitmap pixel coordinates. It then appends the point to the shared segmentPoints list and
 * emits that same list downstream.
 */
package renrevik.image.aigc.states

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.flow.FlowCollector
import renrevik.common.basic.widget.ProcessDialogStatus
import kotlin.math.roundToInt

internal class InteractiveSegmentationPointsCollector(
    private val collector: FlowCollector<SnapshotStateList<IntOffset>>,
    private val state: LamaCleanerState
) : FlowCollector<Offset> {
    override suspend fun emit(value: Offset) {
        // The status is set before the conversion and the downstream service call, so it stays in
        // place while that work runs.
        state.processing = ProcessDialogStatus.Processing
        val segmentPoints = state.segmentPoints
        val size = state.imageSize
        val imageBitmap = state.imageBitmap
        // Map the tap position from the displayed size onto bitmap pixels
        val scaleX = value.x / size.width
        val scaleY = value.y / size.height
        val x = (scaleX * imageBitmap.width).roundToInt()
        val y = (scaleY * imageBitmap.height).roundToInt()
        val offset = IntOffset(x, y)
        // This is the list held in state, so points build up across taps, and every emit passes
        // the same mutable object.
        segmentPoints.add(offset)
        collector.emit(segmentPoints)
    }
}
