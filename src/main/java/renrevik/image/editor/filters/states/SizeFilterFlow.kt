/*
 * A flow stage that runs upstream sizes through SizeFilterCollector, so only non-zero sizes
 * arriving before an image exists pass on.
 */
package renrevik.image.editor.filters.states

import androidx.compose.ui.geometry.Size
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SizeFilterFlow(private val upstream: Flow<Size>, private val state: ImageFiltersState) : Flow<Size> {
    override suspend fun collect(collector: FlowCollector<Size>) {
        upstream.collect(SizeFilterCollector(collector, state))
    }
}
