/*
 * Gives a text field a modifier that drops its focus once the on-screen keyboard closes.
 */
package renrevik.common.basic.extension

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.platform.LocalFocusManager

/**
 * A focused text field loses its focus when the keyboard is dismissed; onClear runs then.
 */
fun Modifier.clearFocusOnKeyboardDismiss(onClear: (() -> Unit)? = null): Modifier = composed {
    var focused by remember { mutableStateOf(false) }
    // The keyboard is watched only while focused. Leaving focus takes this block out of
    // composition and forgets keyboardShown, so the next focus starts fresh.
    if (focused) {
        val imeVisible = WindowInsets.isImeVisible
        val focusManager = LocalFocusManager.current
        var keyboardShown by remember { mutableStateOf(false) }
        LaunchedEffect(imeVisible) {
            // Focus often arrives before the keyboard shows. Clearing waits until it has been seen
            // visible and then hidden, so that first hidden state is ignored.
            if (imeVisible) {
                keyboardShown = true
            } else if (keyboardShown) {
                keyboardShown = false
                focusManager.clearFocus()
                onClear?.invoke()
            }
        }
    }
    onFocusEvent { focused = it.isFocused }
}
