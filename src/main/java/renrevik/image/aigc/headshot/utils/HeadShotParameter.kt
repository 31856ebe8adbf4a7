/*
 * One photo size preset: size in millimetres and pixels, dpi defaulting to 300, display file-size
 * text and allowed background colours.
 */
package renrevik.image.aigc.headshot.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntSize

data class HeadShotParameter(
    val id: Int,
    val name: String,
    val mmSize: IntSize,
    val pxSize: IntSize,
    val dpi: Int = 300,
    val fileSize: String,
    val backgroundColors: List<Color>
)
