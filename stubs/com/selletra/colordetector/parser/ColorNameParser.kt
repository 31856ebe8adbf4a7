/*
 * Stand-in for com.selletra.colordetector (a colour picker library that no registry serves): names
 * a colour by the nearest entry of a small table of colour names (distance in RGB).
 */
package com.selletra.colordetector.parser

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

class ColorNameParser {
    /** The name of the table's colour nearest to color. */
    fun parseColorName(color: Color): String = NAMES.minBy { (argb, _) ->
        val other = Color(argb)
        val r = other.red - color.red
        val g = other.green - color.green
        val b = other.blue - color.blue
        r * r + g * g + b * b
    }.second

    private companion object {
        val NAMES = listOf(
            0xFF000000 to "Black", 0xFFFFFFFF to "White", 0xFF808080 to "Gray", 0xFFC0C0C0 to "Silver",
            0xFFFF0000 to "Red", 0xFF800000 to "Maroon", 0xFFFFA500 to "Orange", 0xFFFFFF00 to "Yellow",
            0xFF808000 to "Olive", 0xFF00FF00 to "Lime", 0xFF008000 to "Green", 0xFF00FFFF to "Cyan",
            0xFF008080 to "Teal", 0xFF0000FF to "Blue", 0xFF000080 to "Navy", 0xFFFF00FF to "Magenta",
            0xFF800080 to "Purple", 0xFFFFC0CB to "Pink", 0xFFA52A2A to "Brown", 0xFFF5F5DC to "Beige",
            0xFFEE82EE to "Violet", 0xFF4B0082 to "Indigo", 0xFFFFD700 to "Gold", 0xFF87CEEB to "Sky Blue",
        )
    }
}

/** One parser for the composition. */
@Composable
fun rememberColorParser(): ColorNameParser = remember { ColorNameParser() }
