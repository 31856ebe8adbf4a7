/*
 * Holds observable color-tools state: a base color, a color to mix, a variation count, and
 * mixedColors derived from them. As a RememberObserver it opens an IO coroutine scope once
 * remembered and cancels it when forgotten or abandoned.
 */
package renrevik.image.tools.colortools

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

import renrevik.image.tools.colortools.tools.mixWith

class ColorToolsState(color: Color = Color(0xFF8A3A00)) : RememberObserver {
    private var rememberScope: CoroutineScope? = null
    var color: Color by mutableStateOf(color)
    var colorToMix: Color by mutableStateOf(Color(0xFFFCF721))
    var mixingVariation by mutableIntStateOf(3)

    /**
     * derivedStateOf reruns mixWith only after color, colorToMix or mixingVariation changes, not
     * on every read.
     */
    val mixedColors by derivedStateOf {
        color.mixWith(colorToMix, mixingVariation, 1f)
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
        // Prevents a repeat callback from replacing, and orphaning, a live scope.
        if (rememberScope != null) return

        // SupervisorJob keeps one failed child from cancelling its siblings.
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
