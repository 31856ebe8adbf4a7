/*
 * Emits the cache path after the current index and marks processing; for example, at index 2 of
 * three entries, getOrNull(3) is null and nothing happens.
 */
package renrevik.image.editor.filters.states

import kotlinx.coroutines.flow.FlowCollector
import renrevik.common.basic.widget.ProcessDialogStatus

suspend fun ImageFiltersState.emitRedoCacheEntry(collector: FlowCollector<in String>) {
    cacheList.getOrNull(cacheIndex + 1)?.let {
        processStatus = ProcessDialogStatus.Processing
        collector.emit(it)
    }
}
