/*
 * Card bodies for the watermark editor. None of them holds state: each reads the current
 * WatermarkingType and reports a changed copy through onTypeChange, so the caller stays the only
 * owner of the settings. The two handler functions build colour callbacks that store a picked
 * Compose Color in the text watermark as a packed ARGB Int.
 */
package renrevik.image.tools.watermark

import android.graphics.Typeface
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import androidx.compose.foundation.layout.Column

/** The watermark's text. */
@Composable
fun textSizeCardContent(text: WatermarkingType.Text, onTypeChange: (WatermarkingType) -> Unit) {
    // Every keystroke sends a new copy of the text watermark with only the text changed.
    OutlinedTextField(
        value = text.text,
        onValueChange = { onTypeChange(text.copy(text = it)) },
        label = { Text("水印文本") },
        modifier = Modifier.fillMaxWidth().padding(16.dp)
    )
}

/** The text's style (bold, italic) and font. */
@Composable
fun textStyleCardContent(text: WatermarkingType.Text, onTypeChange: (WatermarkingType) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Text("文本样式", fontWeight = FontWeight.Bold)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Chips are keyed by Typeface style constants. A chip shows as selected when its
            // constant equals text.style, and tapping the selected chip sends the same value
            // again, so it stays on.
            listOf(
                Typeface.NORMAL to "常规", Typeface.BOLD to "粗体",
                Typeface.ITALIC to "斜体", Typeface.BOLD_ITALIC to "粗斜体"
            ).forEach { (style, name) ->
                FilterChip(
                    selected = text.style == style,
                    onClick = { onTypeChange(text.copy(style = style)) },
                    label = { Text(name) }
                )
            }
        }
        Text("字体", fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Font 0 means the default typeface; the other chips store the font resource id from
            // fontTypeList.
            FilterChip(
                selected = text.font == 0,
                onClick = { onTypeChange(text.copy(font = 0)) },
                label = { Text("默认") }
            )
            fontTypeList.forEach { font ->
                FilterChip(
                    selected = text.font == font.fontRes,
                    onClick = { onTypeChange(text.copy(font = font.fontRes)) },
                    label = { Text(font.name) }
                )
            }
        }
    }
}

/** The picked watermark image, or a hint to pick one. */
@Composable
fun imageCardContent(image: WatermarkingType.Image) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label and the 60 dp thumbnail both depend on whether an image has been picked; a
        // null imageData shows an icon in place of the image.
        Text(if (image.imageData == null) "选择水印图片" else "更换水印图片", fontWeight = FontWeight.Bold)
        Box(modifier = Modifier.size(60.dp).clip(RoundedCornerShape(8.dp)), contentAlignment = Alignment.Center) {
            if (image.imageData == null) {
                Icon(Icons.Filled.Image, contentDescription = null)
            } else {
                AsyncImage(
                    model = image.imageData,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(60.dp)
                )
            }
        }
    }
}

/**
 * toArgb turns the Compose colour into the packed Int stored in color, which later becomes the
 * Paint colour of the text.
 */
fun textColorChangeHandler(
    onTypeChange: (WatermarkingType) -> Unit,
    watermarkType: WatermarkingType.Text,
): (Color) -> Unit = { onTypeChange(watermarkType.copy(color = it.toArgb())) }

/**
 * Same as the text-colour handler, but the colour goes into backgroundColor, which fills the text
 * bitmap behind the letters.
 */
fun backgroundColorChangeHandler(
    onTypeChange: (WatermarkingType) -> Unit,
    watermarkType: WatermarkingType.Text,
): (Color) -> Unit = { onTypeChange(watermarkType.copy(backgroundColor = it.toArgb())) }
