/*
 * Builds a screen for converting one image to another format, with a preview pinned over the top
 * 40 percent, a scrolling column of format choices and compression sliders beneath it, and a
 * bottom bar with close, size readout and confirm. The conversion settings and progress flags live
 * in the object returned by rememberImageFormatState, and the controls read them and change them
 * through its properties and changeQuality. The preview box reports its pixel height, and that
 * height becomes a spacer at the top of the scroll column so the first card starts just below the
 * image. Both the close button and system back open a confirm dialog, and navigateUp is reached
 * only through that dialog's onBack.
 */
package renrevik.image.tools.format

import android.net.Uri
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.HighQuality
import androidx.compose.material.icons.filled.Stream
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import coil3.compose.AsyncImage
import kotlin.math.roundToInt
import renrevik.common.basic.widget.BrushBackgroundBox
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.widget.EditingHandlerBackDialog
import renrevik.image.tools.R
import renrevik.image.tools.format.process.ImageFormat
import renrevik.image.tools.format.process.ImageFormatGroup
import renrevik.image.tools.format.process.Quality
import renrevik.image.tools.format.process.TiffCompressionScheme
import renrevik.image.tools.widget.ImageToolsSliderCard

@Composable
fun ImageFormatPage(
    imageUri: Uri,
    navigateUp: () -> Unit,
) {
    // The content lambda's parameter carries the Scaffold insets, and only its top padding is
    // used, on the preview image.
    Scaffold(modifier = Modifier.fillMaxSize()) {
        // True while the leave-without-saving dialog is shown; both the close button and the back
        // handler set it.
        var editingHandlerBackDialog by remember { mutableStateOf(false) }

        val state = rememberImageFormatState(imageUri)
        // Last measured height of the preview box in pixels; it stays 0 until the first layout
        // pass, so the spacer starts empty and grows after measurement.
        var imageHeight by remember { mutableIntStateOf(0) }
        // Needed to turn the measured pixel height into Dp for the spacer.
        val density = LocalDensity.current

        // Stacks the preview box and the control column in the same area, and the full-size column
        // sits behind the preview.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = 0.dp,
                    vertical = 0.dp,
                )
        ) {
            // zIndex 1 draws the preview above the column even though the column comes later in
            // the Box, so scrolled content passes under it. fillMaxHeight(0.4f) on a 2000 px tall
            // area gives 800 px, which onSizeChanged stores in imageHeight.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.4f)
                    .zIndex(1f)
                    .onSizeChanged { size: IntSize ->
                        imageHeight = size.height
                    }
            ) {
                // Drawn first so it sits behind the image; it gets the surface color at 90 percent
                // alpha and a 24 dp height, matching the image's 24 dp bottom padding.
                BrushBackgroundBox(
                    color = MaterialTheme.colorScheme.surface.copy(alpha = 0.9f),
                    height = 24.dp,
                    modifier = Modifier.fillMaxSize()
                )

                // The top padding adds the Scaffold's top inset so the image clears the status
                // area, and the bottom padding keeps it off the box's lower edge.
                AsyncImage(
                    model = imageUri,
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp)
                        .padding(
                            top = 0.dp + it.calculateTopPadding(),
                            bottom = 24.dp,
                        ),
                )

                // While compression runs, a lightly dimmed layer with a spinner fades in over the
                // preview only, not over the controls.
                AnimatedVisibility(
                    visible = state.compressProcessing,
                    enter = fadeIn(),
                    exit = fadeOut(),
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.scrim.copy(alpha = 0.2f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(64.dp))
                    }
                }
            }

            // weight(1f) hands the scroll area all the height the bottom bar leaves over, so the
            // bar stays fixed at the bottom.
            Column(modifier = Modifier.fillMaxSize()) {
                // imageHeight is converted from pixels to Dp with the current density; 800 px at
                // density 2.0 gives a 400 dp spacer.
                ImageFormatController(
                    state = state,
                    imageHeight = with(density) { imageHeight.toDp() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                )

                // The bar has its own surface background and navigation-bar padding, so it is
                // opaque and clears the system navigation area.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = MaterialTheme.colorScheme.surface)
                        .padding(16.dp)
                        .navigationBarsPadding(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Close does not navigate directly; it opens the same confirm dialog as the
                    // system back gesture.
                    IconButton(onClick = { editingHandlerBackDialog = true }) {
                        Icon(Icons.Filled.Close, null)
                    }

                    // While compressing, the byte-count readout is swapped for a fixed in-progress
                    // label.
                    if (!state.compressProcessing) {
                        Text(
                            text = state.bytesCountText,
                            fontWeight = FontWeight.Bold,
                        )
                    } else {
                        Text(
                            text = "处理中...",
                            fontWeight = FontWeight.Bold,
                        )
                    }

                    // imageFormatPageOnClick(state) runs during composition, and the lambda it
                    // returns becomes the handler; the button is disabled while compression runs,
                    // so no second run can start from it.
                    IconButton(
                        onClick = imageFormatPageOnClick(state),
                        enabled = !state.compressProcessing,
                    ) {
                        Icon(Icons.Filled.Done, null)
                    }
                }
            }
        }

        // Intercepts system back for as long as this page is composed and routes it to the confirm
        // dialog instead of leaving the screen.
        BackHandler(onBack = { editingHandlerBackDialog = true })
        if (editingHandlerBackDialog) {
            // Dismissing only hides the dialog; onBack hands control to navigateUp.
            EditingHandlerBackDialog(
                onDismiss = { editingHandlerBackDialog = false },
                onBack = navigateUp,
            )
        }

        // Confetti plays once each time downloadSuccess turns true, because onFinished clears the
        // flag and removes ConfettiBox.
        if (state.downloadSuccess) {
            ConfettiBox(
                modifier = Modifier.fillMaxSize(),
                onFinished = { state.downloadSuccess = false }
            )
        }

        // Always composed, with its display driven by state.processing; dismissing resets that
        // status to Dismiss.
        ProcessDialog(
            status = state.processing,
            onDismiss = { state.processing = ProcessDialogStatus.Dismiss }
        )
    }
}

/**
 * Scrolling body under the preview: a transparent spacer as tall as the preview, then the format
 * card and compression sliders, then 16 dp of end padding.
 */
@Composable
private fun ImageFormatController(
    state: ImageFormatState,
    imageHeight: Dp,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.verticalScroll(rememberScrollState())
    ) {
        // Reserves the area the preview overlay covers, so the format card is visible before any
        // scrolling.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(imageHeight)
        )

        ImageFormatSelector(
            state = state,
            modifier = Modifier
                .fillMaxWidth()
        )

        // remember(state) keeps one lambda instance while the same state object is used, so
        // QualitySelector gets a stable callback across recompositions.
        QualitySelector(
            info = state.imageInfo,
            onQualityChange = remember(state) { { it: Quality -> state.changeQuality(it) } },
        )

        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(16.dp)
        )
    }
}

/**
 * The opt-in is required for FlowRow, which wraps the format chips onto further lines when they do
 * not fit the width.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ImageFormatSelector(
    state: ImageFormatState,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(top = 16.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            ) {
                Text(
                    text = "图片格式",
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )

                FlowRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The chips come from imageFormatSelectorChips, which reads and updates the
                    // same state.
                    imageFormatSelectorChips(state = state)
                }
            }
        }

        // A second card expands below the chip card only while state.showFormatSelector is true.
        AnimatedVisibility(
            visible = state.showFormatSelector, modifier = Modifier.fillMaxWidth()
        ) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp)
            ) {
                imageFormatCardContent(state = state)
            }
        }
    }
}

// On API 24 and below the high-level format groups are left out.
@Composable
internal fun filtered(
    list: List<ImageFormatGroup>,
): List<ImageFormatGroup> {
    // Keyed on list so the filtering reruns only when a different list is passed; the SDK level
    // cannot change while the app runs, so it needs no key.
    return remember(list) {
        // VERSION_CODES.N is API 24, so devices on 24 or lower drop every group found in
        // highLevelFormats, and devices on 25 and up get the list unchanged.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            list.filterNot { it in ImageFormatGroup.highLevelFormats }
        } else {
            list
        }
    }
}

// On API 24 and below the high-level formats are left out.
@Composable
internal fun filteredFormats(
    list: List<ImageFormat>,
): List<ImageFormat> {
    // Same rule and keying as filtered, applied to single formats and checked against
    // ImageFormat.highLevelFormats.
    return remember(list) {
        val v = Build.VERSION.SDK_INT

        if (v <= Build.VERSION_CODES.N) {
            list.filterNot { it in ImageFormat.highLevelFormats }
        } else {
            list
        }
    }
}

/**
 * Display label for each channel layout; the when has no else, so a new constant fails to compile
 * here until it gets a label.
 */
private fun Quality.Channels.getTitle(): String = when (this) {
    Quality.Channels.RGBA -> "RGBA"
    Quality.Channels.RGB -> "RGB"
    Quality.Channels.Monochrome -> "单色"
}

/**
 * Four schemes get short labels, and every other constant falls through to else and shows its name
 * as it stands.
 */
private fun TiffCompressionScheme.getTitle(): String = when (this) {
    TiffCompressionScheme.CCITTRLE -> "RLE"
    TiffCompressionScheme.CCITTFAX3 -> "FAX 3"
    TiffCompressionScheme.CCITTFAX4 -> "FAX 4"
    TiffCompressionScheme.ADOBE_DEFLATE -> "ADOBE DEFLATE"
    else -> this.name
}

/**
 * Shows one slider card per compression type the format lists, then a format-specific options
 * block; every change goes out through onQualityChange as a new Quality value.
 */
@Composable
private fun QualitySelector(
    info: ImageInfo,
    onQualityChange: (Quality) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Destructures the first two components of ImageInfo into the format and the current quality.
    val (format, quality) = info

    Column(modifier = modifier) {
        // When canChangeCompressionValue is false, the sliders and every option block below are
        // hidden together.
        AnimatedVisibility(
            visible = format.canChangeCompressionValue,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // A format that lists two compression types gets two slider cards, one per type,
                // in list order.
                for (type in format.compressionTypes) {
                    val isQuality = type is ImageFormat.Companion.CompressionType.Quality

                    // Only quality values get a percent sign, so a quality of 80 reads "80%" and
                    // an effort of 7 reads "7".
                    val unit: String = when (type) {
                        is ImageFormat.Companion.CompressionType.Effort -> ""
                        is ImageFormat.Companion.CompressionType.Quality -> "%"
                    }

                    // For Effort the field depends on the Quality subclass: effort for Jxl and
                    // Avif, constantRateFactor for Heic, compressionLevel for PngLossy, and
                    // qualityValue for Base and Tiff. For Quality, qualityValue is read on any
                    // subclass.
                    val value: Int = when (type) {
                        is ImageFormat.Companion.CompressionType.Effort -> when (quality) {
                            is Quality.Base -> quality.qualityValue
                            is Quality.Jxl -> quality.effort
                            is Quality.Heic -> quality.constantRateFactor
                            is Quality.PngLossy -> quality.compressionLevel
                            is Quality.Tiff -> quality.qualityValue
                            is Quality.Avif -> quality.effort
                        }

                        is ImageFormat.Companion.CompressionType.Quality -> quality.qualityValue
                    }

                    val icon: ImageVector = if (isQuality) {
                        Icons.Filled.HighQuality
                    } else {
                        Icons.Filled.Stream
                    }

                    // Title and icon branch on the same isQuality check, so each card's label and
                    // glyph match.
                    val title: String = if (isQuality) {
                        stringResource(id = R.string.quality)
                    } else {
                        stringResource(id = R.string.effort)
                    }
                    // The slider takes a Float while the label keeps the Int, so the text never
                    // shows a decimal.
                    val v = value.toFloat()
                    val valueText = "$value$unit"

                    // Keyed on quality and format because the lambda copies the current quality.
                    // Without these keys, a remembered lambda would keep copying an outdated value
                    // and undo earlier edits. The slider Float is rounded to the nearest stop, so
                    // a value a hair below 55 stays 55. The result passes through coerceIn(format)
                    // before it reaches onQualityChange.
                    val onValueChange = remember(type, onQualityChange, quality, format) {
                        { it: Float ->
                            onQualityChange(
                                when (type) {
                                    is ImageFormat.Companion.CompressionType.Effort -> when (quality) {
                                        is Quality.Base -> quality.copy(qualityValue = it.roundToInt())
                                        is Quality.Jxl -> quality.copy(effort = it.roundToInt())
                                        is Quality.Heic -> quality.copy(constantRateFactor = it.roundToInt())
                                        is Quality.PngLossy -> quality.copy(compressionLevel = it.roundToInt())
                                        is Quality.Tiff -> quality.copy(qualityValue = it.roundToInt())
                                        is Quality.Avif -> quality.copy(effort = it.roundToInt())
                                    }

                                    is ImageFormat.Companion.CompressionType.Quality -> when (quality) {
                                        is Quality.Base -> quality.copy(qualityValue = it.roundToInt())
                                        is Quality.Jxl -> quality.copy(quality = it.roundToInt())
                                        is Quality.Heic -> quality.copy(quality = it.roundToInt())
                                        is Quality.PngLossy -> quality.copy(compressionLevel = it.roundToInt())
                                        is Quality.Tiff -> quality.copy(qualityValue = it.roundToInt())
                                        is Quality.Avif -> quality.copy(quality = it.roundToInt())
                                    }
                                }.coerceIn(format)
                            )
                        }
                    }

                    // last - first - 1 counts the integers strictly between the range ends, so a
                    // 0..100 range gives 99 inner stops, which with the two ends makes one stop
                    // per whole number.
                    val steps = type.compressionRange.let { it.last - it.first - 1 }

                    ImageToolsSliderCard(
                        icon = icon,
                        title = title,
                        value = v,
                        valueText = valueText,
                        onValueChange = onValueChange,
                        range = type.compressionRange.let {
                            // The IntRange is widened to a Float range with the same ends,
                            // matching the Float passed as value.
                            it.first.toFloat()..it.last.toFloat()
                        },
                        steps = steps,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .padding(top = 16.dp)
                    )
                }

                // The Jxl options block gets the same quality, format and callback as the sliders
                // and shows only for Jxl.
                AnimatedVisibility(
                    visible = format is ImageFormat.Jxl,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    jxlOptions(quality, format, onQualityChange)
                }

                // PNG-specific options show only for the lossy PNG format.
                AnimatedVisibility(
                    visible = format is ImageFormat.Png.Lossy,
                ) {
                    pngLossyOptions(quality, format, onQualityChange)
                }

                // Tiff and Tif share one options block.
                AnimatedVisibility(
                    visible = format is ImageFormat.Tiff || format is ImageFormat.Tif,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    tiffOptions(quality, format, onQualityChange)
                }

                // Heic and Heif share one options block.
                AnimatedVisibility(
                    visible = format is ImageFormat.Heic || format is ImageFormat.Heif,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    heicOptions(quality, format, onQualityChange)
                }
            }
        }
    }
}
