/*
 * Exposes the tools-package rgbToColor conversion as a single reusable String-to-Color function
 * object.
 */
package renrevik.image.tools.colortools

import androidx.compose.ui.graphics.Color

import renrevik.image.tools.colortools.tools.rgbToColor

internal object RgbToColor : (String) -> Color {
    override fun invoke(newRgb: String): Color {
        return rgbToColor(newRgb)
    }
}
