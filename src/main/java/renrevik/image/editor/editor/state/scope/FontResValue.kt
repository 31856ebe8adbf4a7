package renrevik.image.editor.editor.state.scope

import androidx.annotation.FontRes

/**
 * Pairs a font resource id with its display name.
 */
data class FontResValue(
    @FontRes val fontRes: Int,
    val name: String,
)
