/*
 * Emits the cache path before the current index and marks processing; at index 0, getOrNull(-1) is
 * null, so nothing is emitted.
 */
package renrevik.image.editor.filters.states

import kotlinx.coroutines.flow.FlowCollector
import renrevik.common.basic.widget.ProcessDialogStatus

suspend fun ImageFiltersState.emitUndoCacheEntry(collector: FlowCollector<in String>) {
    cacheList.getOrNull(cacheIndex - 1)?.let {
        processStatus = ProcessDialogStatus.Processing
        collector.emit(it)
    }
}
