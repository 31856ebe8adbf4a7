/*
 * Creates a RegisterState from the current Android context and keeps that same instance across
 * recompositions.
 */
package renrevik.common.fundamental.ui.register.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberRegisterState(): RegisterState {
    val context = LocalContext.current
    return remember {
        RegisterState(context)
    }
}
