/*
 * Holds the light screen's UI state: whether the controls show, the brightness, and the surface
 * color. It also pushes brightness changes onto the window. As a RememberObserver, it opens an IO
 * coroutine scope when remembered and cancels it when forgotten or abandoned.
 */
package renrevik.image.editor.light

import android.view.Window
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class LightState(
    private val window: Window
) : RememberObserver {
    var showConfig by mutableStateOf(true)
    /**
     * The starting brightness is read from the window's attributes once, when the state is built.
     */
    var light by mutableFloatStateOf(value = window.attributes.screenBrightness)
    var lightColor by mutableStateOf(value = Color(color = 0XFFEFB6C8))

    private var rememberScope: CoroutineScope? = null

    /**
     * Abandoned means it was never remembered. Delegating to onForgotten still cancels and clears
     * any scope.
     */
    override fun onAbandoned() {
        onForgotten()
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // The null check stops a repeated onRemembered from replacing a live scope.
        if (rememberScope == null) {
            rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        }
    }

    // Applies the brightness to the window and keeps the state in sync
    fun changeLight(value: Float) {
        // Assigning the attributes back calls Window.setAttributes, which applies the new
        // brightness. Editing the returned object alone would not notify the window.
        window.attributes = window.attributes.also {
            it.screenBrightness = value
        }
        light = value
    }
}
