/*
 * Exposes the tools-package toColor conversion as a reusable String-to-Color function object.
 */
package renrevik.image.tools.colortools

import androidx.compose.ui.graphics.Color

import renrevik.image.tools.colortools.tools.toColor

internal object HexToColor : (String) -> Color {
    override fun invoke(newHex: String): Color {
        return toColor(newHex)
    }
}
