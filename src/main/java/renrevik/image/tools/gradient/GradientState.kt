package renrevik.image.tools.gradient

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity

@Composable
fun rememberGradientState(): GradientState {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Create a new instance of GradientState only when needed
    return remember {
        GradientState(
            context = context,
            density = density,
        )
    }
}
