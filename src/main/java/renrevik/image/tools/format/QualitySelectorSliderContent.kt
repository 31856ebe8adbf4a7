/*
 * Shows a slider card for the constant rate factor of a HEIC quality and passes each new quality
 * to a callback. Calls to invoke need an AnimatedVisibilityScope receiver. For any other quality
 * type, the slider sits at 0 and moving it sends nothing.
 */
package renrevik.image.tools.format

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ColorLens
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import renrevik.image.tools.R
import renrevik.image.tools.format.process.ImageFormat
import renrevik.image.tools.format.process.Quality
import renrevik.image.tools.widget.ImageToolsSliderCard

internal class QualitySelectorSliderContent(
    private val quality: Quality,
    private val imageFormat: ImageFormat,
    private val onQualityChange: (Quality) -> Unit
) {

    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // This safe cast gives null for non-HEIC qualities, which is what makes every later step
        // fall back to 0 or do nothing.
        val heicQuality = quality as? Quality.Heic
        // A drag value of 23.6 rounds to 24, is clamped against imageFormat, and is then reported.
        // The range 0 to 51 with 50 steps gives one stop per integer.
        ImageToolsSliderCard(
            icon = Icons.Outlined.ColorLens,
            title = stringResource(R.string.constant_rate_factor),
            value = (heicQuality?.constantRateFactor ?: 0).toFloat(),
            valueText = "${heicQuality?.constantRateFactor ?: 0}",
            onValueChange = {
                heicQuality
                    ?.copy(constantRateFactor = it.roundToInt())
                    ?.coerceIn(imageFormat)
                    ?.let { onQualityChange(it) }
            },
            range = 0f..51f,
            steps = 50,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
        )
    }
}
