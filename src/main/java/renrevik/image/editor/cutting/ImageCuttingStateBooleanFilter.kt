/*
 * Wraps a Boolean flow so collectors see only its false values.
 */
package renrevik.image.editor.cutting

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ImageCuttingStateBooleanFilter(
    private val flow: Flow<Boolean>
) : Flow<Boolean> {

    /**
     * Each call collects the wrapped flow again through a new filter.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(ImageCuttingStateBooleanFilterCollector(collector))
    }

}
