/*
 * Gives each colour harmony a string resource, a list of hue turns in degrees and an icon.
 * applyHarmony sends a Compose colour through Android's HSV conversion and returns one colour per
 * turn. Each returned colour keeps the saturation, value and alpha of the base colour.
 */
package renrevik.image.tools.colortools.tools

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Contrast
import androidx.compose.material.icons.filled.CropSquare
import androidx.compose.material.icons.filled.ChangeHistory
import androidx.compose.material.icons.filled.ViewWeek
import androidx.compose.material.icons.filled.CallSplit
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import renrevik.image.tools.R

/** Colour harmonies: the hue turns of the colours that go with a base colour. */
enum class HarmonyType(val stringResId: Int, val hueTurns: List<Float>) {
    COMPLEMENTARY(R.string.harmony_complementary, listOf(0f, 180f)),
    /**
     * The turns start at -30, so the base colour is the middle of the three rather than the first.
     */
    ANALOGOUS(R.string.harmony_analogous, listOf(-30f, 0f, 30f)),
    TRIADIC(R.string.harmony_triadic, listOf(0f, 120f, 240f)),
    SPLIT_COMPLEMENTARY(R.string.harmony_split_complementary, listOf(0f, 150f, 210f)),
    TETRADIC(R.string.harmony_tetradic, listOf(0f, 90f, 180f, 270f)),
}

/** The colours of the harmony, this colour's hue turned by each of its turns. */
fun Color.applyHarmony(type: HarmonyType): List<Color> {
    val hsv = FloatArray(3).also {
        android.graphics.Color.colorToHSV(android.graphics.Color.argb(
            (alpha * 255).toInt(), (red * 255).toInt(), (green * 255).toInt(), (blue * 255).toInt()), it)
    }
    // Adding 360 before the remainder keeps a negative turn inside 0..360, because Kotlin's %
    // keeps the sign of its left operand. For example, hue 10 with turn -30 gives (10 - 30 + 360)
    // % 360 = 340.
    return type.hueTurns.map { turn -> Color.hsv((hsv[0] + turn + 360f) % 360f, hsv[1], hsv[2], alpha) }
}

/**
 * The when covers every enum entry without an else, so a new harmony will not compile until it
 * gets an icon here.
 */
fun icon(type: HarmonyType): ImageVector = when (type) {
    HarmonyType.COMPLEMENTARY -> Icons.Filled.Contrast
    HarmonyType.ANALOGOUS -> Icons.Filled.ViewWeek
    HarmonyType.TRIADIC -> Icons.Filled.ChangeHistory
    HarmonyType.SPLIT_COMPLEMENTARY -> Icons.Filled.CallSplit
    HarmonyType.TETRADIC -> Icons.Filled.CropSquare
}
