/*
 * Draws the cellular-noise settings as a full-width column: two chip rows pick the distance
 * function and the return type, and a slider sets the jitter. Each control reads its value from
 * the shared NoiseImageState. On change it writes back a copy of noiseStatus with one field
 * replaced, and the state observes that to regenerate the image.
 */
package renrevik.image.tools.noise

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddRoad
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import renrevik.image.tools.noise.model.CellularDistanceFunction
import renrevik.image.tools.noise.model.CellularReturnType
import renrevik.image.tools.widget.ImageToolsChipsCard
import renrevik.image.tools.widget.ImageToolsSliderCard

/**
 * 细胞内容
 */
private class NoiseImageCellularContent(
    private val state: NoiseImageState
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // zIndex(77f) draws this column above any sibling in the same parent that has a lower z
        // value.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .zIndex(77f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Every CellularDistanceFunction entry becomes a chip labelled with its enum name.
            // Selecting one assigns a new NoiseStatus copy, since a new value is what the snapshot
            // state notices.
            ImageToolsChipsCard(
                title = "距离功能",
                getChipName = { it.name },
                chips = CellularDistanceFunction.entries,
                selected = state.noiseStatus.cellularDistanceFunction,
                onSelect = { state.noiseStatus = state.noiseStatus.copy(cellularDistanceFunction = it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp)
            )

            // The selected entry reaches the native generator as its ordinal, so reordering
            // CellularReturnType entries changes which mode is used.
            ImageToolsChipsCard(
                title = "返回类型",
                getChipName = { it.name },
                chips = CellularReturnType.entries,
                selected = state.noiseStatus.cellularReturnType,
                onSelect = { state.noiseStatus = state.noiseStatus.copy(cellularReturnType = it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp)
            )

            // Jitter spans -10 to 10 and is shown with two decimals, so 1.5 reads as 1.50.
            // String.format uses the default locale, so the decimal separator can be a comma.
            ImageToolsSliderCard(
                icon = Icons.Filled.AddRoad,
                title = "抖动",
                value = state.noiseStatus.cellularJitter,
                range = -10f..10f,
                valueText = String.format("%.2f", state.noiseStatus.cellularJitter),
                onValueChange = { state.noiseStatus = state.noiseStatus.copy(cellularJitter = it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp)
            )
        }
    }
}
