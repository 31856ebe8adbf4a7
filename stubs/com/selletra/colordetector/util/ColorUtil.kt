/*
 * Stand-in for com.selletra.colordetector (a colour picker library that no registry serves): the
 * hex formatting that the tools call, written from its callers.
 */
package com.selletra.colordetector.util

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

object ColorUtil {
    /** #RRGGBB of color. */
    fun colorToHex(color: Color): String = "#%06x".format(color.toArgb() and 0xFFFFFF)

    /** #AARRGGBB of color. */
    fun colorToHexAlpha(color: Color): String = "#%08x".format(color.toArgb())
}
