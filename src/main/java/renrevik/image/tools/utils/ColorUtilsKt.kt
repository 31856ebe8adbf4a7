/*
 * Turns a color into an uppercase string, using a second formatter whenever alpha isn't exactly 1.
 */
package renrevik.image.tools.utils

import androidx.compose.ui.graphics.Color
import com.selletra.colordetector.util.ColorUtil

fun Color.formattedColor(): String =
    if (alpha == 1f) ColorUtil.colorToHex(this).uppercase()
    else ColorUtil.colorToHexAlpha(this).uppercase()
