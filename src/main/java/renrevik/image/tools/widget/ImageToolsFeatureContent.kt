/*
 * Lays out one feature row across the full width: an icon on the left, then a bold title stacked
 * over a line of description text, with 16 dp padding and spacing.
 */
package renrevik.image.tools.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * A tool's entry on a tool's home page: its icon, its name and what it does.
 */
@Composable
fun ImageToolsFeatureContent(icon: ImageVector, title: String, text: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no content description because the title text next to it names the feature.
        Icon(icon, contentDescription = null)
        // Stacking the title and text in one column makes both start at the same indent after the
        // icon.
        Column {
            Text(title, fontWeight = FontWeight.Bold)
            Text(text)
        }
    }
}
