/*
 * Exposes the tools-package hsvToColor conversion as a reusable String-to-Color function object.
 */
package renrevik.image.tools.colortools

import androidx.compose.ui.graphics.Color

import renrevik.image.tools.colortools.tools.hsvToColor

internal object HsvToColor : (String) -> Color {
    override fun invoke(it: String): Color {
        return hsvToColor(it)
    }
}
