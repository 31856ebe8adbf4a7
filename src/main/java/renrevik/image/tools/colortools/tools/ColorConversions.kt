package renrevik.image.tools.colortools.tools

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.graphics.ColorUtils
import kotlin.math.roundToInt

/** One hex digit. */
val hexRegexSingleChar = Regex("[0-9a-fA-F]")

/** #RRGGBB, or #AARRGGBB when the colour is translucent. */
fun Color.toHex(): String =
    if (alpha == 1f) "#%06X".format(toArgb() and 0xFFFFFF) else "#%08X".format(toArgb())

/** "r, g, b", each 0-255. */
fun Color.toRGB(): String = toArgb().let { "${it shr 16 and 0xFF}, ${it shr 8 and 0xFF}, ${it and 0xFF}" }

/** "h, s, v": hue in degrees, saturation and value in percent. */
fun Color.toHSVString(): String = FloatArray(3).also { android.graphics.Color.colorToHSV(toArgb(), it) }
    .let { "${it[0].roundToInt()}, ${(it[1] * 100).roundToInt()}, ${(it[2] * 100).roundToInt()}" }

/** "h, s, l": hue in degrees, saturation and lightness in percent. */
fun Color.toHSL(): String = FloatArray(3).also { ColorUtils.colorToHSL(toArgb(), it) }
    .let { "${it[0].roundToInt()}, ${(it[1] * 100).roundToInt()}, ${(it[2] * 100).roundToInt()}" }

/** "c, m, y, k", each in percent. */
fun Color.toCMYK(): String {
    val k = 1f - maxOf(red, green, blue)
    if (k >= 1f) return "0, 0, 0, 100"
    fun part(c: Float) = ((1f - c - k) / (1f - k) * 100).roundToInt()
    return "${part(red)}, ${part(green)}, ${part(blue)}, ${(k * 100).roundToInt()}"
}

/** The numbers of a "a, b, c" text; throws when there are not count of them in range. */
private fun String.numbers(count: Int, vararg max: Int): List<Int> {
    val parts = split(',', ' ').filter { it.isNotBlank() }.map { it.trim().toInt() }
    require(parts.size == count) { "expected $count numbers: $this" }
    parts.forEachIndexed { i, v -> require(v in 0..max[i]) { "$v out of 0..${max[i]}: $this" } }
    return parts
}

/** A colour from RRGGBB or AARRGGBB, with or without '#'; throws on other text. */
fun toColor(hex: String): Color {
    val digits = hex.trim().removePrefix("#")
    require((digits.length == 6 || digits.length == 8) && digits.all { hexRegexSingleChar.matches(it.toString()) }) {
        "not a hex colour: $hex"
    }
    val value = digits.toLong(16).toInt()
    return Color(if (digits.length == 6) value or (0xFF shl 24) else value)
}

fun rgbToColor(text: String): Color = text.numbers(3, 255, 255, 255).let { (r, g, b) -> Color(r, g, b) }

fun hsvToColor(text: String): Color = text.numbers(3, 360, 100, 100)
    .let { (h, s, v) -> Color.hsv(h % 360f, s / 100f, v / 100f) }

fun hslToColor(text: String): Color = text.numbers(3, 360, 100, 100)
    .let { (h, s, l) -> Color.hsl(h % 360f, s / 100f, l / 100f) }

fun cmykToColor(text: String): Color = text.numbers(4, 100, 100, 100, 100).let { (c, m, y, k) ->
    fun channel(v: Int) = ((1 - v / 100f) * (1 - k / 100f) * 255).roundToInt()
    Color(channel(c), channel(m), channel(y))
}

/**
 * amount colours from this one towards color2: the first is this colour, the last is mixed by
 * mixStart (1 reaches color2).
 */
fun Color.mixWith(color2: Color, amount: Int, mixStart: Float): List<Color> = List(amount) { i ->
    val fraction = if (amount <= 1) 0f else mixStart * i / (amount - 1)
    Color(ColorUtils.blendARGB(toArgb(), color2.toArgb(), fraction))
}
