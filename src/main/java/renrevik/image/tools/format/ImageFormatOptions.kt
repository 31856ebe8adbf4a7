/*
 * Builds the format page's Compose pieces: a chip row for the format group, a second chip row for
 * the formats in the chosen group, and option cards that each appear only when the current Quality
 * is the subclass for their format. Chip taps call ImageFormatState's change methods. Option edits
 * copy the Quality, clamp the copy with coerceIn(format) and pass it to onQualityChange, so the
 * caller decides where the new value is kept. The Done action is a lambda that calls
 * state.download().
 */
package renrevik.image.tools.format

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import renrevik.image.tools.format.process.ImageFormat
import renrevik.image.tools.format.process.ImageFormatGroup
import renrevik.image.tools.format.process.Quality
import renrevik.image.tools.format.process.TiffCompressionScheme
import renrevik.image.tools.widget.ImageToolsChipsCard
import renrevik.image.tools.widget.ImageToolsSliderCard

/** Done saves the converted file. */
fun imageFormatPageOnClick(state: ImageFormatState): () -> Unit = { state.download() }

/** One chip per format group. */
@Composable
fun FlowRowScope.imageFormatSelectorChips(state: ImageFormatState) {
    // Group objects are compared by equality, so only the group held in state shows as selected.
    filtered(ImageFormatGroup.entries).forEach { group ->
        FilterChip(
            selected = state.formatGroup == group,
            onClick = { state.changeFormatGroup(group) },
            label = { Text(group.title) }
        )
    }
}

/** The formats of the chosen group. */
@Composable
fun imageFormatCardContent(state: ImageFormatState) {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Text("格式选项", fontWeight = FontWeight.Bold)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            filteredFormats(state.formatGroup.formats).forEach { format ->
                FilterChip(
                    selected = state.imageInfo.format == format,
                    onClick = { state.changeFormat(format) },
                    label = { Text(format.title) }
                )
            }
        }
    }
}

/**
 * Shared by the option cards below: full width, 16 dp at each side and 16 dp above.
 */
private val optionModifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(top = 16.dp)

@Composable
fun AnimatedVisibilityScope.jxlOptions(quality: Quality, format: ImageFormat, onQualityChange: (Quality) -> Unit) {
    // The as? cast returns early for any other Quality subclass, so the composable emits nothing
    // in that case.
    val jxl = quality as? Quality.Jxl ?: return
    // onSelect runs coerceIn(format) after the copy, so the effort and quality carried along with
    // the new channel choice are also clamped to this format's ranges.
    ImageToolsChipsCard(
        title = "通道",
        selected = jxl.channels,
        chips = Quality.Channels.entries,
        getChipName = { it.name },
        onSelect = { onQualityChange(jxl.copy(channels = it).coerceIn(format)) },
        modifier = optionModifier
    )
}

@Composable
fun AnimatedVisibilityScope.pngLossyOptions(quality: Quality, format: ImageFormat, onQualityChange: (Quality) -> Unit) {
    val lossy = quality as? Quality.PngLossy ?: return
    // The slider's float is truncated by toInt, so 100.9 becomes 100 colours. The 2..256 range
    // matches the clamp that coerceIn applies to maxColors.
    ImageToolsSliderCard(
        icon = Icons.Filled.Palette,
        title = "最多颜色",
        value = lossy.maxColors.toFloat(),
        valueText = lossy.maxColors.toString(),
        onValueChange = { onQualityChange(lossy.copy(maxColors = it.toInt()).coerceIn(format)) },
        range = 2f..256f,
        modifier = optionModifier
    )
}

@Composable
fun AnimatedVisibilityScope.tiffOptions(quality: Quality, format: ImageFormat, onQualityChange: (Quality) -> Unit) {
    val tiff = quality as? Quality.Tiff ?: return
    // Only TiffCompressionScheme.supported is offered, so the CCITT schemes never appear as chips.
    ImageToolsChipsCard(
        title = "压缩方式",
        selected = tiff.compressionScheme,
        chips = TiffCompressionScheme.supported,
        getChipName = { it.name },
        onSelect = { onQualityChange(tiff.copy(compressionScheme = it).coerceIn(format)) },
        modifier = optionModifier
    )
}

@Composable
fun AnimatedVisibilityScope.heicOptions(quality: Quality, format: ImageFormat, onQualityChange: (Quality) -> Unit) {
    with(QualitySelectorSliderContent(quality, format, onQualityChange)) { invoke() }
}
