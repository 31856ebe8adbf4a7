/*
 * Starts redo by emitting the cached path after cacheIndex; the signature fits the flow builder
 * block.
 */
package renrevik.image.aigc.states

import kotlinx.coroutines.flow.FlowCollector

/**
 * 重做操作
 */
private class RedoCacheLambda(
    private val state: LamaCleanerState
) : suspend (FlowCollector<String?>) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<String?>) {
        // getOrNull gives null when cacheIndex is already the last entry.
        val fileCache = state.cacheList.getOrNull(state.cacheIndex + 1)
        collector.emit(fileCache)
    }
}
