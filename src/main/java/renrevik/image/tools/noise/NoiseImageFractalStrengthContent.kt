/*
 * Shows one slider for the fractal ping-pong strength, from 0 to 20, labelled with two decimals.
 * Moving it writes a copy of noiseStatus with only that field changed, and the shared state reacts
 * by regenerating the image.
 */
package renrevik.image.tools.noise

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Spoke
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import renrevik.image.tools.widget.ImageToolsSliderCard

/**
 * 乒乓强度内容
 */
private class NoiseImageFractalStrengthContent(
    private val state: NoiseImageState
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // zIndex(78f) places this card one step above the cellular column's 77 when both sit in
        // the same parent.
        ImageToolsSliderCard(
            icon = Icons.Filled.Spoke,
            title = "乒乓强度",
            value = state.noiseStatus.fractalPingPongStrength,
            range = 0f..20f,
            valueText = String.format("%.2f", state.noiseStatus.fractalPingPongStrength),
            onValueChange = {
                state.noiseStatus = state.noiseStatus.copy(fractalPingPongStrength = it)
            },
            modifier = Modifier
                .fillMaxWidth()
                .zIndex(78f)
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
        )
    }
}
