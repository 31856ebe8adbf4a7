/*
 * Holds the feedback form's text and dialog status as Compose state and runs a simulated
 * submission on an IO coroutine scope that exists only while remembered. The scope is created in
 * onRemembered, then cancelled and cleared in onForgotten or onAbandoned. feedback() rejects blank
 * text with a message; otherwise it shows Processing, waits two seconds, reports success and
 * empties the text.
 */
package renrevik.common.fundamental.ui.feedback.state

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ProcessDialogStatus
import kotlin.time.Duration.Companion.seconds

class FeedbackState : RememberObserver {
    private var rememberScope: CoroutineScope? = null

    var feedbackText by mutableStateOf("")
    var processing: ProcessDialogStatus by mutableStateOf(ProcessDialogStatus.Dismiss)

    override fun onRemembered() {
        // Returning early keeps a repeated onRemembered call from replacing a live scope whose
        // jobs would then never be cancelled.
        if (rememberScope != null) {
            return
        }

        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    fun feedback() {
        if (feedbackText.isBlank()) {
            processing = ProcessDialogStatus.Message("反馈内容不能为空")
            return
        }
        // With no scope, before remembering or after forgetting, submission does nothing and
        // processing stays unchanged.
        rememberScope?.launch {
            processing = ProcessDialogStatus.Processing
            delay(2.seconds) // 假装加载
            processing = ProcessDialogStatus.Message("反馈成功")
            feedbackText = ""
        }
    }
}
