/*
 * Error handler for redo whose signature fits Flow.catch, so an exception becomes a message in the
 * state.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.flow.FlowCollector
import renrevik.common.basic.widget.ProcessDialogStatus

/**
 * 重做操作
 */
private class RedoCatchLambda(
    private val state: LamaCleanerState
) : suspend (FlowCollector<ImageBitmap>, Throwable) -> Unit {
    /**
     * Emits nothing, so the flow ends without an image.
     */
    override suspend operator fun invoke(collector: FlowCollector<ImageBitmap>, e: Throwable) {
        state.processing = ProcessDialogStatus.Message(message = "退回失败...")
    }
}
