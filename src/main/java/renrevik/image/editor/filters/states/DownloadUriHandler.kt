package renrevik.image.editor.filters.states

import android.net.Uri
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import renrevik.common.basic.widget.ProcessDialogStatus

internal class DownloadUriHandler(
    private val state: ImageFiltersState,
) {
    suspend operator fun invoke(uri: Uri) {
        state.downloadUri = uri
        state.processStatus = ProcessDialogStatus.Dismiss
        // Toasts must be shown on the main thread; the immediate dispatcher skips a redispatch
        // when the call is already there.
        withContext(Dispatchers.Main.immediate) {
            Toast.makeText(state.context, "图片已保存至相册", Toast.LENGTH_SHORT).show()
        }
    }
}
