/*
 * Paints a block of solid colour that fades to transparent at its bottom edge. A weighted spacer
 * fills the free height with the colour, and a fixed-height spacer below it draws a vertical
 * gradient from that colour to fully transparent.
 */
package renrevik.common.basic.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

@Composable
fun BrushBackgroundBox(
    color: Color,
    height: Dp,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier, verticalArrangement = Arrangement.Top, Alignment.Start
    ) {
        Spacer(Modifier
            .fillMaxWidth()
            .weight(1f)
            .background(color))
        Spacer(Modifier
            .fillMaxWidth()
            .height(height)
            .background(
                Brush.verticalGradient(
                    listOf(
                        color, color.copy(alpha = 0f), // Transparent
                    )
                )
            ))
    }
}
