package renrevik.image.editor.filters.states

import android.graphics.Bitmap
import kotlinx.coroutines.flow.FlowCollector
import renrevik.common.basic.widget.ProcessDialogStatus

internal class CacheBitmapSource(
    private val state: ImageFiltersState,
) {
    suspend operator fun invoke(collector: FlowCollector<Bitmap>) {
        // With no current bitmap, nothing is emitted and the status stays as it was.
        state.currentImageBitmap?.let { bitmap ->
            state.processStatus = ProcessDialogStatus.Processing
            collector.emit(bitmap)
        }
    }
}
