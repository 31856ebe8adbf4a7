/*
 * Wraps a flow of file paths so that collecting it decodes each path through
 * RedoFileBitmapCollector.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RedoFileBitmapFlow(
    private val flow: Flow<String?>,
    private val state: LamaCleanerState
) : Flow<ImageBitmap> {
    override suspend fun collect(collector: FlowCollector<ImageBitmap>) {
        // Nothing is read until collect is called.
        flow.collect(RedoFileBitmapCollector(collector, state))
    }
}
