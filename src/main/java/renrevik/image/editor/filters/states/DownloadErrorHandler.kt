package renrevik.image.editor.filters.states

import android.net.Uri
import kotlinx.coroutines.flow.FlowCollector
import renrevik.common.basic.widget.ProcessDialogStatus

internal class DownloadErrorHandler(
    private val state: ImageFiltersState,
) {
    /**
     * Replaces the dialog with a message; the error is not logged and nothing is emitted.
     */
    suspend operator fun invoke(collector: FlowCollector<Uri>, e: Throwable) {
        state.processStatus = ProcessDialogStatus.Message("图片保存出现问题")
    }
}
