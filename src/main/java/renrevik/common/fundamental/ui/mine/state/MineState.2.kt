package renrevik.common.fundamental.ui.mine.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberMineState(): MineState {
    val context = LocalContext.current
    // Unkeyed, so the first context stays in use across recompositions.
    return remember { MineState(context) }
}
