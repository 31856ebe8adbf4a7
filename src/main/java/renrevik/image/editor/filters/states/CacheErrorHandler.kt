package renrevik.image.editor.filters.states

import kotlinx.coroutines.flow.FlowCollector
import renrevik.common.basic.widget.ProcessDialogStatus

internal class CacheErrorHandler(
    private val state: ImageFiltersState,
) {
    /**
     * Logs the full stack trace, then replaces the processing dialog with a message; nothing is
     * emitted.
     */
    suspend operator fun invoke(collector: FlowCollector<String>, e: Throwable) {
        state.logger.error { e.stackTraceToString() }
        state.processStatus = ProcessDialogStatus.Message("照片解析出现问题")
    }
}
