/*
 * Wraps an upstream image flow so that each image is cleaned through CleanerMapCollector before it
 * reaches the downstream collector. Each collect call builds a new wrapper that shares the same
 * state and scope.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.graphics.ImageBitmap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CleanerMapFlow(
    private val flow: Flow<ImageBitmap>,
    private val state: LamaCleanerState,
    private val scope: CoroutineScope,
) : Flow<ImageBitmap> {

    override suspend fun collect(collector: FlowCollector<ImageBitmap>) {
        flow.collect(
            CleanerMapCollector(
                collector = collector,
                state = state,
                scope = scope
            )
        )
    }
}
