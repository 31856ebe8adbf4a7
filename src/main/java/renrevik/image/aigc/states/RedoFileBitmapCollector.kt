/*
 * Turns each cached file path into an image for the downstream collector, and sets the processing
 * state while it decodes.
 */
package renrevik.image.aigc.states

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.flow.FlowCollector
import renrevik.common.basic.widget.ProcessDialogStatus

class RedoFileBitmapCollector(
    private val collector: FlowCollector<ImageBitmap>,
    private val state: LamaCleanerState
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // Set before decoding so Processing is shown during the file read.
        state.processing = ProcessDialogStatus.Processing
        val bitmap = BitmapFactory.decodeFile(value).asImageBitmap()
        collector.emit(bitmap)
    }
}
