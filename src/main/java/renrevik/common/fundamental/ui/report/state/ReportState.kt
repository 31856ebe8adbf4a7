/*
 * Holds the report screen's text and processing flag as Compose state and runs a delayed report
 * submission. The coroutine scope exists only while the object is remembered: onRemembered creates
 * it, and onForgotten or onAbandoned cancel and clear it. While the scope is null, report does
 * nothing.
 */
package renrevik.common.fundamental.ui.report.state

import android.content.Context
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
import kotlinx.coroutines.withContext
import renrevik.common.fundamental.tools.toast

class ReportState(private val context: Context) : RememberObserver {
    private var rememberScope: CoroutineScope? = null

    var text by mutableStateOf("")

    var processing by mutableStateOf(false)

    fun report(navigateUp: () -> Unit) {
        rememberScope?.launch {
            processing = true
            delay(3000)
            // Cancelling the scope during the delay stops navigateUp and the toast from running
            // after the state leaves composition.
            withContext(Dispatchers.Main.immediate) {
                navigateUp()
                context.toast("举报成功...")
            }
        }
    }

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Keeps an existing live scope instead of replacing it.
        if (rememberScope != null) return
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
