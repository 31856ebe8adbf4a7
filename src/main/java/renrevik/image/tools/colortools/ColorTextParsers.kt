package renrevik.image.tools.colortools

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/** The colour of each field's text, or null while the text is not one. */
fun String.toColorHexOrNull(): Color? = runCatching { HexToColor(this) }.getOrNull()
fun String.toColorRGBTextOrNull(): Color? = runCatching { RgbToColor(this) }.getOrNull()
fun String.toColorHSVTextOrNull(): Color? = runCatching { HsvToColor(this) }.getOrNull()
fun String.toColorHSLTextOrNull(): Color? = runCatching { HslToColor(this) }.getOrNull()
fun String.toColorCMYKTextOrNull(): Color? = runCatching { CmykToColor(this) }.getOrNull()

/** Shows hex digits after a '#', in upper case unless lowercase is set. */
class HexVisualTransformation(private val lowercase: Boolean) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val digits = if (lowercase) text.text.lowercase() else text.text.uppercase()
        return TransformedText(AnnotatedString("#$digits"), object : OffsetMapping {
            override fun originalToTransformed(offset: Int) = offset + 1
            override fun transformedToOriginal(offset: Int) = (offset - 1).coerceIn(0, text.length)
        })
    }
}
