/*
 * Wraps a composable lambda so it can run as AnimatedVisibilityScope content, ignoring the scope.
 */
package renrevik.image.tools.colortools

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

internal class ColorToolsExpandCardAnimatedContent(private val content: @Composable () -> Unit) {

    @Composable
    operator fun AnimatedVisibilityScope.invoke() = content()
}
