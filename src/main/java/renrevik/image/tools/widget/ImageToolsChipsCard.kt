/*
 * Draws a titled card of filter chips for choosing one value of any type T. The chips wrap onto
 * new lines as needed. The caller owns the selection: it gets taps through onSelect and passes the
 * new value back as selected.
 */
package renrevik.image.tools.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * A card with a title and one chip per entry of chips; the selected one is checked.
 */
@Composable
fun <T> ImageToolsChipsCard(
    title: String,
    selected: T,
    chips: List<T>,
    getChipName: (T) -> String,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(modifier = modifier) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(title, fontWeight = FontWeight.Bold)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A chip is checked when it equals selected under ==. Duplicates in chips are
                // therefore all checked together, and a selected value missing from chips leaves
                // every chip unchecked.
                chips.forEach { chip ->
                    FilterChip(
                        selected = chip == selected,
                        onClick = { onSelect(chip) },
                        label = { Text(getChipName(chip)) }
                    )
                }
            }
        }
    }
}
