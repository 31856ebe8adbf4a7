/*
 * Shows a card with an icon and a bold title above a colour picker row. The colour is hoisted: the
 * card only displays color and reports picks through onColorChange, so the caller must store the
 * new colour and pass it back.
 */
package renrevik.image.tools.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import renrevik.image.basic.colorpicker.ColorPickerRow

/**
 * A card with an icon, a title and the colour row picking color.
 */
@Composable
fun ImageToolsColorsCard(
    icon: ImageVector,
    title: String,
    color: Color,
    onColorChange: (Color) -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(modifier = modifier) {
        // Only vertical padding is applied here, so the picker row can reach the card's side edges
        // while the header row adds its own horizontal padding.
        Column(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is decorative because the title beside it carries the meaning, so it
                // has no content description.
                Icon(icon, contentDescription = null)
                Text(title, fontWeight = FontWeight.Bold)
            }
            ColorPickerRow(value = color, onValueChange = onColorChange, modifier = Modifier.fillMaxWidth())
        }
    }
}
