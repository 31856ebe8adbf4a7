/*
 * Turns a stream of cached image file paths into ImageBitmaps for the wrapped collector, switching
 * the shared LamaCleanerState to processing before each file is decoded.
 */
package renrevik.image.aigc.states

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.flow.FlowCollector
import renrevik.common.basic.widget.ProcessDialogStatus

class LamaCleanerStateUndoCollector(
    private val collector: FlowCollector<ImageBitmap>,
    private val state: LamaCleanerState,
) : FlowCollector<String> {

    // Maps each cached image path to the decoded image
    override suspend fun emit(value: String) {
        // Status is set before the decode so the dialog covers the file read; nothing here
        // dismisses it.
        state.setProcessing(ProcessDialogStatus.Processing)
        val bitmap = BitmapFactory.decodeFile(value)
        collector.emit(bitmap.asImageBitmap())
    }

}
