/*
 * Presents a flow of cached image paths as a flow of ImageBitmaps; each collect runs the source
 * through a new LamaCleanerStateUndoCollector.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LamaCleanerStateUndoFlow(
    private val flow: Flow<String>,
    private val state: LamaCleanerState,
) : Flow<ImageBitmap> {

    override suspend fun collect(collector: FlowCollector<ImageBitmap>) {
        flow.collect(LamaCleanerStateUndoCollector(collector, state))
    }

}
