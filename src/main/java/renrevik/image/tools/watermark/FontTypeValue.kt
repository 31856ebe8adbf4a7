/*
 * Pairs a font resource ID with the name shown for it.
 */
package renrevik.image.tools.watermark

data class FontTypeValue(
    val fontRes: Int,
    val name: String
)
