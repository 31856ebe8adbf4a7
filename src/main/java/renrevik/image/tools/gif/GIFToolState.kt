/*
 * Holds the GIF tool's current status as observable Compose state, starting at Home. It also ties
 * a coroutine scope to the remember lifecycle: onRemembered creates a scope on the IO dispatcher,
 * and onForgotten or onAbandoned cancel and clear it.
 */
package renrevik.image.tools.gif

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class GIFToolState : RememberObserver {

    var status by mutableStateOf<GIFToolStatus>(GIFToolStatus.Home)

    private var rememberScope: CoroutineScope? = null

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Stops a repeated onRemembered from replacing a live scope, which would leave the first
        // one uncancelled.
        if (rememberScope != null) return
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

}
