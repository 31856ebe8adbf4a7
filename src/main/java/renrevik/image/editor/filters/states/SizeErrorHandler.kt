package renrevik.image.editor.filters.states

import androidx.compose.ui.geometry.Size
import kotlinx.coroutines.flow.FlowCollector

class SizeErrorHandler {
    /**
     * Emits nothing and does not rethrow the error.
     */
    suspend operator fun invoke(collector: FlowCollector<Size>, e: Throwable) {
        // Errors while measuring the display size are ignored
    }
}
