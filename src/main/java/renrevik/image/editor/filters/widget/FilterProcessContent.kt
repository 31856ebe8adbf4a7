/*
 * Shows a slider and a two-decimal readout for the current filter's Float value, using the
 * filter's own range. Plain filters get no content at all. Every slider move is handed to
 * onFilterChange.
 */
package renrevik.image.editor.filters.widget

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.RenrevikSlider
import renrevik.image.editor.filters.model.UiFilter

/**
 * The current filter's value: a slider over its range, or nothing for a filter with no value.
 */
@Composable
fun FilterProcessContent(
    currentFilter: UiFilter<*>,
    onFilterChange: (Any) -> Unit,
    modifier: Modifier = Modifier,
) {
    // A Plain filter's value is Unit, so the function returns before drawing anything.
    val value = currentFilter.value as? Float ?: return
    val range = currentFilter.valueRange ?: return
    Row(modifier = modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        // The slider's Float is passed on as Any, the same parameter type UiFilter.copy takes.
        RenrevikSlider(
            value = value,
            onValueChange = onFilterChange,
            valueRange = range,
            modifier = Modifier.weight(1f)
        )
        // Formats with the default locale, so 0.3 shows as "0.30", or with a comma in locales that
        // use one.
        Text("%.2f".format(value), textAlign = TextAlign.End, modifier = Modifier.width(56.dp))
    }
}
