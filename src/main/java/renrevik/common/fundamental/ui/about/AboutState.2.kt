package renrevik.common.fundamental.ui.about

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberAboutState(): AboutState {
    val context = LocalContext.current
    // Remembered without keys, so the state keeps the first context it captured.
    return remember { AboutState(context) }
}
