/*
 * Exposes the tools-package hslToColor conversion as a reusable String-to-Color function object.
 */
package renrevik.image.tools.colortools

import androidx.compose.ui.graphics.Color

import renrevik.image.tools.colortools.tools.hslToColor

internal object HslToColor : (String) -> Color {
    override fun invoke(it: String): Color {
        return hslToColor(it)
    }
}
