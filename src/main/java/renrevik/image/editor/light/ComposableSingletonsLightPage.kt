/*
 * Exposes the shared back-arrow icon composable as one reusable lambda.
 */
package renrevik.image.editor.light

import androidx.compose.runtime.Composable

object ComposableSingletonsLightPage {
    internal val lambda1: @Composable () -> Unit = LightPageIconLambda
}
