/*
 * Sets the process dialog to a fixed message string and emits no bitmap to the collector.
 */
package renrevik.image.editor.filters.states

import android.graphics.Bitmap
import kotlinx.coroutines.flow.FlowCollector
import renrevik.common.basic.widget.ProcessDialogStatus

suspend fun ImageFiltersState.reportRedoError(collector: FlowCollector<in Bitmap>, e: Throwable) {
    processStatus = ProcessDialogStatus.Message("照片解析出现问题")
}
