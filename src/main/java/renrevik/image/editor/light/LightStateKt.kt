/*
 * Provides a palette of default colors and a composable that returns a remembered LightState for
 * the hosting activity's window. It saves the window's screen brightness on entering composition
 * and restores it on disposal.
 */
@file:JvmName("LightStateKt")

package renrevik.image.editor.light

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

val lightDefaultColors = listOf(
    Color(0xFFEFB6C8),
    Color(0xFFFFFAEC),
    Color(0xFFFF8383),
    Color(0xFFCDC1FF),
    Color(0xFFFAFFC5),
    Color(0xFFF4EDD3),
    Color(0xFFDEAA79),
    Color(0xFFFFF574),
    Color(0xFF074799),
    Color(0xFFF26B0F),
    Color(0xFF432E54),
)

@Composable
fun rememberLightState(): LightState {
    val window = (LocalContext.current as Activity).window
    DisposableEffect(window) {
        val initialBrightness = window.attributes.screenBrightness
        onDispose {
            // Reassigning the attributes, not only mutating them, makes the window apply the
            // restored brightness.
            window.attributes = window.attributes.also { it.screenBrightness = initialBrightness }
        }
    }
    return remember { LightState(window) }
}
