/*
 * Draws the current bitmap stretched over a clipped box and, while the current text is non-blank,
 * lays a styled Text over it. The rotation, zoom and offset held in TextStateScope place that
 * text. Data flows both ways: the scope's values drive the text, and the text reports its measured
 * size through textBoxSizeUpdate and passes its gestures to textTransformable.
 */
package renrevik.image.editor.editor.widget.processimages

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import renrevik.image.editor.editor.state.scope.TextStateScope
import renrevik.image.editor.editor.state.scope.textProcessDefSp
import renrevik.image.editor.editor.state.scope.toIntOffset
import renrevik.image.editor.editor.widget.extension.gestureTransformable

@Composable
fun TextImageBox(
    modifier: Modifier = Modifier,
    textStateScope: TextStateScope
) {
    // The text box is only drawn while there is non-blank text
    val state by remember {
        // remember has no keys, so this derived value keeps reading the scope that was passed on
        // the first composition.
        derivedStateOf { textStateScope.currentText.isNotBlank() }
    }
    Box(
        modifier = modifier.clipToBounds(),
        contentAlignment = Alignment.Center
    ) {
        // FillBounds stretches the bitmap to the box size without keeping its aspect ratio.
        Image(
            bitmap = textStateScope.currentBitmap.asImageBitmap(),
            contentDescription = "Image",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        // Destructuring is by position, so the components of textFamilyValue must come in the
        // order text color, font resource, background color.
        if (state) textStateScope.textFamilyValue.let { (textColor, fontResId, backgroundColor) ->
            val textTranslationValue = textStateScope.textTranslationValue
            // Rotate and scale come first, so the offset, background and border are rotated and
            // scaled along with the text. The size is taken before padding, so the reported size
            // includes the 16 dp padding but not the scale. The gesture area lies inside that
            // padding. The Float corner radius is in pixels.
            Text(
                text = textStateScope.currentText,
                modifier = Modifier
                    .rotate(textTranslationValue.angle)
                    .scale(textTranslationValue.zoom)
                    .offset { textTranslationValue.offset.toIntOffset() }
                    .background(
                        color = backgroundColor,
                        shape = RoundedCornerShape(16f)
                    )
                    .border(
                        width = 0.5.dp,
                        color = Color.White,
                        shape = RoundedCornerShape(16f)
                    )
                    .onSizeChanged { size ->
                        textStateScope.textBoxSizeUpdate(size)
                    }
                    .padding(16.dp)
                    .gestureTransformable(textStateScope::textTransformable),
                color = textColor,
                fontSize = textProcessDefSp,
                fontFamily = FontFamily(Font(fontResId))
            )
        }
    }
}
