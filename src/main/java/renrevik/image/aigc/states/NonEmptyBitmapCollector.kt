/*
 * Wraps a downstream collector so only bitmaps of real size reach it.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.flow.FlowCollector

internal class NonEmptyBitmapCollector(
    private val collector: FlowCollector<ImageBitmap>
) : FlowCollector<ImageBitmap> {
    override suspend fun emit(value: ImageBitmap) {
        // Zero-width or zero-height bitmaps are dropped without signalling.
        if (value.width > 0 && value.height > 0) {
            collector.emit(value)
        }
    }
}
