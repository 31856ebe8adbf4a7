package renrevik.image.editor.filters.states

import android.graphics.Bitmap
import kotlinx.coroutines.flow.FlowCollector
import renrevik.common.basic.widget.ProcessDialogStatus

internal class DownloadBitmapSource(
    private val state: ImageFiltersState,
) {
    suspend operator fun invoke(collector: FlowCollector<Bitmap>) {
        // When no image bitmap is set, nothing is emitted and the state is left unchanged.
        state.imageBitmap?.let { bitmap ->
            state.downloadUri = null
            state.processStatus = ProcessDialogStatus.Processing
            collector.emit(bitmap)
        }
    }
}
