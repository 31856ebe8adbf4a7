/*
 * Shows a slider card that edits the radial gradient's radius fraction in GradientState. The card
 * shows the value formatted to two decimals in the default locale, so 0.5 may appear as "0.50" or
 * "0,50". Each change is written straight into radiusFriction, which rebuilds the derived brush.
 */
package renrevik.image.tools.gradient

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Radar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import renrevik.image.tools.widget.ImageToolsSliderCard

internal class RadiusFrictionSliderContent(private val state: GradientState) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        ImageToolsSliderCard(
            icon = Icons.Filled.Radar,
            title = "半径",
            value = state.radiusFriction,
            valueText = "%.2f".format(state.radiusFriction),
            onValueChange = remember(state) {
                {
                    // The value is not clamped here; getBrush only sets a floor of 0.01 on the
                    // resulting radius.
                    state.radiusFriction = it
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp),
        )

    }

}
