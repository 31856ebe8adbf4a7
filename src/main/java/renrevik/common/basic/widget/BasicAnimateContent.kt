/*
 * Wraps Compose AnimatedContent with one fixed slide-and-fade transition whose horizontal
 * direction flips with the reverse flag. Callers pass a state and a content lambda that draws a
 * given state. Whenever targetState changes, the old content leaves while the new content enters
 * at the same time.
 */
package renrevik.common.basic.widget

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun <S> BasicAnimateContent(
    targetState: S,
    reverse: Boolean = false,
    modifier: Modifier = Modifier,
    label: String = "BasicAnimateContent",
    content: @Composable AnimatedContentScope.(targetState: S) -> Unit
) {
    AnimatedContent(
        targetState = targetState,
        modifier = modifier,
        transitionSpec = {
            if (reverse) {
                (slideInHorizontally(
                    animationSpec = tween(
                        600, 0, CubicBezierEasing(.48f, .19f, .05f, 1.03f)
                    )
                ) { -it / 4 } + fadeIn(
                    initialAlpha = 0f,
                    animationSpec = tween(300, 100)
                )).togetherWith(slideOutHorizontally(
                    animationSpec = tween(
                        600, 0, CubicBezierEasing(.48f, .19f, .05f, 1.03f)
                    )
                ) { it / 4 } + fadeOut(
                    targetAlpha = 0f,
                    animationSpec = tween(300, 100)
                ))
            } else {
                (slideInHorizontally(
                    animationSpec = tween(
                        600, 0, CubicBezierEasing(.48f, .19f, .05f, 1.03f)
                    )
                ) { it / 4 } + fadeIn(
                    initialAlpha = 0f,
                    animationSpec = tween(300, 100)
                )).togetherWith(slideOutHorizontally(
                    animationSpec = tween(
                        600, 0, CubicBezierEasing(.48f, .19f, .05f, 1.03f)
                    )
                ) { -it / 4 } + fadeOut(
                    targetAlpha = 0f,
                    animationSpec = tween(300, 100)
                ))
            }
        },
        label = label,
        content = content,
    )
}
