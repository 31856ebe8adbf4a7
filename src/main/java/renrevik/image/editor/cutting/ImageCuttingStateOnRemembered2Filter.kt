/*
 * Wraps an upstream size flow so that each collect runs the upstream through a collector that
 * drops IntSize.Zero and passes every other size on in order.
 */
package renrevik.image.editor.cutting

import androidx.compose.ui.unit.IntSize

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class `ImageCuttingStateOnRemembered2Filter`(
    private val upstream: Flow<IntSize>,
) : Flow<IntSize> {
    override suspend fun collect(collector: FlowCollector<IntSize>) {
        upstream.collect(
            collector=ImageCuttingStateOnRemembered2FilterCollector(collector),
        )
    }
}
