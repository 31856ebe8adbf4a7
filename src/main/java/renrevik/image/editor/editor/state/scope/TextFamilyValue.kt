/*
 * Immutable text styling: text color, font resource and background color, defaulting to white text
 * on a transparent background.
 */
package renrevik.image.editor.editor.state.scope

import androidx.annotation.FontRes
import androidx.compose.ui.graphics.Color
import renrevik.image.basic.R

data class TextFamilyValue(
    val color: Color = Color.White,
    @FontRes val fontRes: Int = R.font.cuqianjianti,
    val backgroundColor: Color = Color.Transparent
)
