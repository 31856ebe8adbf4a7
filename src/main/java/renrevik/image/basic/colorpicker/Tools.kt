/*
 * Helpers for mixing colors.
 */
package renrevik.image.basic.colorpicker

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.graphics.ColorUtils

/**
 * Fraction 0 returns this color, 1 returns the other color, and the default 0.2 moves a fifth of
 * the way.
 */
fun Color.blend(color: Color, fraction: Float = 0.2f): Color {
    return Color(ColorUtils.blendARGB(this.toArgb(), color.toArgb(), fraction))
}

@Composable
fun inverse(
    color: Color,
    fraction: (Boolean) -> Float = { 0.5f },
): Color {
    // With the default, the result is halfway to white.
    return color.blend(Color.White, fraction(true))
}
