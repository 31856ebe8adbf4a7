/*
 * Starts undo by emitting the cached path before cacheIndex; the signature fits the flow builder
 * block.
 */
package renrevik.image.aigc.states

import kotlinx.coroutines.flow.FlowCollector

/**
 * 撤销操作
 */
private class UndoCacheLambda(
    private val state: LamaCleanerState
) : suspend (FlowCollector<String?>) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<String?>) {
        // At cacheIndex 0 this reads index -1, so getOrNull gives null.
        val fileCache = state.cacheList.getOrNull(state.cacheIndex - 1)
        collector.emit(fileCache)
    }
}
