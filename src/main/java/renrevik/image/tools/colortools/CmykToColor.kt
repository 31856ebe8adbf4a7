/*
 * Exposes the tools-package cmykToColor conversion as a reusable String-to-Color function object.
 */
package renrevik.image.tools.colortools

import androidx.compose.ui.graphics.Color

import renrevik.image.tools.colortools.tools.cmykToColor

internal object CmykToColor : (String) -> Color {
    override fun invoke(it: String): Color {
        return cmykToColor(it)
    }
}
