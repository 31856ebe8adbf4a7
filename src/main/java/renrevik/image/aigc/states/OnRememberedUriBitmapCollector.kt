/*
 * Turns each size from an upstream flow into an image of state.imageUri loaded at that size, and
 * hands it to the downstream collector.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.flow.FlowCollector
import renrevik.image.basic.extension.uriToBitmap

class OnRememberedUriBitmapCollector(
    private val collector: FlowCollector<ImageBitmap>,
    private val state: LamaCleanerState
) : FlowCollector<IntSize> {
    override suspend fun emit(value: IntSize) {
        // Loads from the URI again for every size emitted, with no reuse of earlier bitmaps.
        val bitmap = state.context.uriToBitmap(
            state.imageUri,
            value
        ).asImageBitmap()
        collector.emit(bitmap)
    }
}
