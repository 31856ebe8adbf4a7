/*
 * Shows a card with a header row (icon, bold title, caller-formatted value text) above a
 * full-width slider. Both the value and its text are hoisted: the caller updates value from
 * onValueChange and formats valueText to match.
 */
package renrevik.image.tools.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.RenrevikSlider

/**
 * A card with an icon, a title, the value as text and a slider over range.
 */
@Composable
fun ImageToolsSliderCard(
    icon: ImageVector,
    title: String,
    value: Float,
    valueText: String,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    range: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0,
) {
    Card(modifier = modifier) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(icon, contentDescription = null)
                // The weight makes the title take up the leftover width, which pushes valueText to
                // the right end of the row.
                Text(title, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                Text(valueText, style = MaterialTheme.typography.bodyMedium)
            }
            // The value is clamped to range before it is drawn. For example, 1.5 with the default
            // 0f..1f puts the thumb at 1.0. The caller's own value is not changed by this, and
            // steps is passed through as given.
            RenrevikSlider(
                value = value.coerceIn(range),
                onValueChange = onValueChange,
                valueRange = range,
                steps = steps,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
