/*
 * Passes tap offsets downstream only when the state has a non-zero image size and an image bitmap
 * with positive width and height; any other offset is dropped silently, not buffered.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

import kotlinx.coroutines.flow.FlowCollector

class InteractiveSegmentationFilterCollector(
    private val collector: FlowCollector<Offset>,
    private val state: LamaCleanerState,
) : FlowCollector<Offset> {

    override suspend fun emit(value: Offset) {
        if (state.imageSize != IntSize.Zero) {
            if (state.imageBitmap.width > 0 && state.imageBitmap.height > 0) {
                collector.emit(value)
            }
        }
    }
}
