package renrevik.image.editor.filters.states

import renrevik.common.basic.widget.ProcessDialogStatus

internal class CacheStoreHandler(
    private val state: ImageFiltersState,
) {
    suspend operator fun invoke(path: String) {
        // Discard entries after the current position before appending the new one
        if (state.cacheIndex < state.cacheList.lastIndex) {
            // Example: with [a, b, c] at index 0, b and c are dropped, then d is appended at index
            // 1.
            state.cacheList.removeRange(state.cacheIndex + 1, state.cacheList.size)
        }
        state.cacheList.add(path)
        state.cacheIndex = state.cacheList.lastIndex
        state.clearFilter()
        state.processStatus = ProcessDialogStatus.Dismiss
    }
}
