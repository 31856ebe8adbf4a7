/*
 * Draws 80 rotating pieces over the box as a two-second animation drives their positions, then
 * calls onFinished. The pieces come from a seeded Random and are remembered, so every run and
 * every recomposition draws the same layout.
 */
package renrevik.common.basic.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import kotlin.random.Random

private val ConfettiColors = listOf(
    Color(0xFFDBC66E), Color(0xFFE57373), Color(0xFF81C784), Color(0xFF64B5F6), Color(0xFFBA68C8), Color(0xFFFFB74D),
)

/**
 * Confetti falling over the box for two seconds, to celebrate a finished job; onFinished runs
 * when the last piece has fallen.
 */
@Composable
fun ConfettiBox(modifier: Modifier = Modifier, onFinished: () -> Unit = {}) {
    val progress = remember { Animatable(0f) }
    val pieces = remember {
        val random = Random(7)
        // Each piece is a horizontal fraction, a speed from 0.5 up to 1, and a colour cycled by
        // index.
        List(80) { Triple(random.nextFloat(), random.nextFloat() * 0.5f + 0.5f, ConfettiColors[it % ConfettiColors.size]) }
    }
    LaunchedEffect(Unit) {
        progress.animateTo(1f, tween(2000, easing = LinearEasing))
        // This runs only after the animation completes. If the box leaves composition first, the
        // effect is cancelled and onFinished never runs.
        onFinished()
    }
    Canvas(modifier = modifier) {
        val t = progress.value
        pieces.forEachIndexed { i, (x, speed, color) ->
            val y = (t * (1f + speed * 0.4f) - speed * 0.4f) * size.height + t * 12f
            val center = Offset(x * size.width, y)
            // Each piece turns 720·speed degrees over the run, from a starting angle that varies
            // with its index. Meanwhile it fades to half opacity.
            rotate(degrees = t * 720f * speed + i * 40f, pivot = center) {
                drawRect(color.copy(alpha = 1f - t * 0.5f), topLeft = center - Offset(6f, 3f), size = Size(12f, 6f))
            }
        }
    }
}
