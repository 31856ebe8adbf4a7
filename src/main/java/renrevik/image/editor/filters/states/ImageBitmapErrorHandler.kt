/*
 * Handles a failed image load by switching the shared dialog state from progress to an error
 * message for the user.
 */
package renrevik.image.editor.filters.states

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.flow.FlowCollector
import renrevik.common.basic.widget.ProcessDialogStatus

class ImageBitmapErrorHandler(private val state: ImageFiltersState) {
    suspend operator fun invoke(collector: FlowCollector<ImageBitmap>, e: Throwable) {
        state.processStatus = ProcessDialogStatus.Message("图片解析出现问题")
    }
}
