/*
 * Draws a check box that keeps no state of its own: the fill, the outline and the tick all follow
 * the checked argument. A click only reports the flipped value through onCheckedChange, so the
 * caller must store that value and pass it back in.
 */
package renrevik.common.clientele.widget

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
fun RenrevikCheckBox(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    Box(
        modifier = (
            if (checked) {
                // The caller's modifier comes first, then the background or border for the current
                // state, then clickable, so any size passed in sets both the drawn box and the tap
                // area.
                modifier.background(
                    color = MaterialTheme.colorScheme.primary,
                    shape = RoundedCornerShape(2.dp)
                )
            } else {
                modifier.border(1.dp, Color.White, RoundedCornerShape(2.dp))
            }
            ).clickable(
            onClick = {
                onCheckedChange(!checked)
            }
        ),
        contentAlignment = Alignment.TopStart
    ) {
        // The tick is drawn only when checked, and its null content description gives it no spoken
        // label.
        if (checked) {
            Icon(Icons.Filled.Check, null, tint = Color.White)
        }
    }
}
