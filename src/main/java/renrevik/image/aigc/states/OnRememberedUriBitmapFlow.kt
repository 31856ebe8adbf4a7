/*
 * Wraps a flow of sizes so that collecting it collects that flow, and
 * OnRememberedUriBitmapCollector loads one image per size.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OnRememberedUriBitmapFlow(
    private val flow: Flow<IntSize>,
    private val state: LamaCleanerState
) : Flow<ImageBitmap> {
    override suspend fun collect(collector: FlowCollector<ImageBitmap>) {
        // Suspends until the size flow completes.
        flow.collect(OnRememberedUriBitmapCollector(collector, state))
    }
}
