/*
 * Draws a small square checkbox that takes its look from the checked flag, with a primary-colored
 * fill when checked and a white outline otherwise. It holds no state of its own. Each tap hands
 * the opposite value to the caller, who must pass it back as checked before the box changes.
 */
package renrevik.common.fundamental.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun RenrevikCheckBox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Filled with the primary color when checked, white outline otherwise
    val checkBoxModifier = if (checked) {
        modifier.background(MaterialTheme.colorScheme.primary, RoundedCornerShape(2.dp))
    } else {
        modifier.border(1.dp, Color.White, RoundedCornerShape(2.dp))
    }

    // The click sends !checked, so a checked box asks for false. Nothing redraws until the caller
    // supplies the new value.
    Box(
        modifier = checkBoxModifier.clickable { onCheckedChange(!checked) },
        contentAlignment = Alignment.TopStart,
    ) {
        if (checked) {
            Icon(imageVector = Icons.Default.Check, contentDescription = null, tint = Color.White)
        }
    }
}
