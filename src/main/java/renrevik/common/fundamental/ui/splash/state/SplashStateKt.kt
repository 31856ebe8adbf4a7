/*
 * Builds one SplashState per composition position from the current Context, and Compose drives its
 * RememberObserver callbacks.
 */
@file:JvmName("SplashStateKt")

package renrevik.common.fundamental.ui.splash.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberSplashState(navigateToHome: () -> Unit): SplashState {
    val context = LocalContext.current
    // Without keys, later navigateToHome lambdas are ignored.
    return remember {
        SplashState(
            context = context,
            navigateToHome = navigateToHome
        )
    }
}
