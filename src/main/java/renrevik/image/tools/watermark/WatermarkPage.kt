/*
 * Builds the watermark editing screen: a translucent preview pinned over the top 40% of the
 * screen, a scrolling settings column beneath it, and a bottom bar with back and download buttons.
 * Every control edits the state returned by rememberWatermarkState by writing a new copy of its
 * watermarkStatus, and the page reads that state's processing flag, processedCache string and
 * download fields. The preview reports its measured height, which becomes a spacer at the top of
 * the settings column so the first card starts just below the preview. Back navigation always goes
 * through a confirmation dialog, and finished downloads trigger a confetti overlay.
 */
package renrevik.image.tools.watermark

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ColorLens
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.material.icons.filled.InvertColors
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material.icons.filled.TextRotationAngleup
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import coil3.compose.AsyncImage
import renrevik.common.basic.widget.BrushBackgroundBox
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.widget.EditingHandlerBackDialog
import renrevik.image.tools.R
import renrevik.image.tools.watermark.utils.BlendingMode
import renrevik.image.tools.watermark.utils.entries
import renrevik.image.tools.widget.ImageToolsChipsCard
import renrevik.image.tools.widget.ImageToolsColorsCard
import renrevik.image.tools.widget.ImageToolsSliderCard

/**
 * Entry point for the screen; imageUri is the source photo, shown unchanged under any processed
 * result, and navigateUp runs only after the exit dialog confirms.
 */
@Composable
fun WatermarkPage(
    imageUri: Uri, navigateUp: () -> Unit
) {
    Scaffold(
        modifier = Modifier.fillMaxSize()
    ) { paddingValues ->
        val showExit = remember {
            mutableStateOf(value = false)
        }

        val watermarkState = rememberWatermarkState(imageUri = imageUri)

        Box(modifier = Modifier.fillMaxSize()) {
            val density = LocalDensity.current
            // Pixel height of the preview box, written by onSizeChanged; it is 0 until the first
            // layout pass, so the controller spacer starts at zero height for that frame.
            val previewBoxHeightPx = remember { mutableIntStateOf(value = 0) }

            // The preview is a sibling drawn over the settings column (zIndex 1), not above it in
            // a layout, so cards scrolled upward slide beneath the 90% opaque surface instead of
            // pushing it away.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(fraction = 0.4f)
                    .zIndex(zIndex = 1f)
                    .onSizeChanged {
                        previewBoxHeightPx.intValue = it.height
                    }
            ) {
                // Alpha 0.9 lets the scrolled cards show faintly through the preview backdrop.
                val cardContainerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.9f)
                BrushBackgroundBox(
                    color = cardContainerColor,
                    height = 24.dp,
                    modifier = Modifier.fillMaxSize()
                )

                // The 24 dp bottom padding matches the 24 dp height passed to BrushBackgroundBox,
                // and the top inset keeps the image clear of the status bar area reported by
                // Scaffold.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp)
                        .padding(top = paddingValues.calculateTopPadding(), bottom = 24.dp)
                ) {
                    // The original image is always drawn; both layers use the same size and
                    // ContentScale.Fit, so a processed result of the same aspect ratio lines up
                    // exactly on top of it.
                    AsyncImage(
                        model = imageUri,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )

                    // A blank cache string means there is no processed result yet, so only the
                    // original is shown; once set, it is drawn above the original.
                    if (watermarkState.processedCache.isNotBlank()) {
                        AsyncImage(
                            model = watermarkState.processedCache,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Fit
                        )
                    }
                }

                // While processing, a faint red tint and a spinner fade in over the preview.
                AnimatedVisibility(
                    visible = watermarkState.processing,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(color = Color.Red.copy(alpha = 0.05f),),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                }
            }

            // Fills the whole screen underneath the preview; the weighted controller takes all
            // height left over after the bottom bar.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                WatermarkController(
                    state = watermarkState,
                    spacerHeight = with(density) { previewBoxHeightPx.intValue.toDp() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(weight = 1f)
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = MaterialTheme.colorScheme.surface)
                        .padding(all = 16.dp)
                        .navigationBarsPadding(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Opens the exit dialog rather than calling navigateUp, so unsaved edits are
                    // not lost by one tap.
                    IconButton(
                        onClick = {
                            showExit.value = true
                        }
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.arrow_back_outline),
                            contentDescription = null
                        )
                    }

                    // Disabled while processing so that a download cannot start from a preview
                    // that is still being rebuilt.
                    IconButton(
                        onClick = watermarkState::download,
                        enabled = !watermarkState.processing
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.download_outline),
                            contentDescription = null
                        )
                    }
                }
            }
        }

        // Intercepts system back for as long as this page is composed, routing it to the same
        // confirmation as the on-screen button.
        BackHandler {
            showExit.value = true
        }

        if (showExit.value) {
            // onBack leaves the page; onDismiss only hides the dialog and keeps the current edits.
            EditingHandlerBackDialog(
                onBack = navigateUp,
                onDismiss = {
                    showExit.value = false
                }
            )
        }

        // The confetti plays while downloadSuccess is true; onFinished clears the flag so it plays
        // once per successful download.
        if (watermarkState.downloadSuccess) {
            ConfettiBox(
                modifier = Modifier.fillMaxSize(),
                onFinished = {
                    watermarkState.downloadSuccess = false
                }
            )
        }

        // Always composed; what it shows depends on downloadProcessing, and dismissing resets the
        // status to Dismiss.
        ProcessDialog(
            status = watermarkState.downloadProcessing,
            onDismiss = {
                watermarkState.downloadProcessing = ProcessDialogStatus.Dismiss
            }
        )
    }
}

/**
 * Scrollable settings column. It writes each edit back by replacing state.watermarkStatus with a
 * modified copy, never by changing it in place.
 */
@Composable
private fun WatermarkController(
    state: WatermarkState,
    spacerHeight: Dp,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.verticalScroll(state = rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Reserves the preview's height so that, before scrolling, the first card begins exactly
        // at the preview's lower edge.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(height = spacerHeight)
        )

        // The chips are the Booleans true and false, with true meaning text; selected compares
        // true against whether the current type is Text, so the chip matches the active variant.
        ImageToolsChipsCard(
            selected = state.watermarkStatus.watermarkingType is WatermarkingType.Text,
            chips = listOf(true, false),
            title = "水印类型",
            getChipName = { if (it) "文本" else "图片" },
            onSelect = { updateState ->
                state.watermarkStatus = state.watermarkStatus.copy(
                    watermarkingType = if (updateState) WatermarkingType.Text.Default else WatermarkingType.Image.Default
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
                .zIndex(zIndex = 10f)
        )

        WatermarkingTypeConfiguration(
            watermarkingType = state.watermarkStatus.watermarkingType,
            onTypeChange = { type ->
                state.watermarkStatus = state.watermarkStatus.copy(
                    watermarkingType = type
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .zIndex(zIndex = 9f)
        )

        WatermarkingBasicConfiguration(
            watermarkStatus = state.watermarkStatus,
            onWatermarkStatusChange = { status ->
                state.watermarkStatus = status
            },
            modifier = Modifier
                .fillMaxWidth()
        )

        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(height = 16.dp)
        )
    }
}

/**
 * Two overlapping AnimatedVisibility blocks in one Box, one per variant, so switching type
 * cross-fades between the text and image settings in the same place.
 */
@Composable
private fun WatermarkingTypeConfiguration(
    watermarkingType: WatermarkingType,
    onTypeChange: (WatermarkingType) -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // 文本水印配置
        AnimatedVisibility(
            visible = watermarkingType is WatermarkingType.Text,
            modifier = Modifier.fillMaxWidth()
        ) {
            // During the exit animation the block is still composed but watermarkingType is
            // already the other variant; the safe cast then fails and the early return leaves the
            // block empty while it fades.
            val text = watermarkingType as? WatermarkingType.Text ?: return@AnimatedVisibility
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                ) {
                    // Gets the current Text value and the callback, so any change it makes goes
                    // back through onTypeChange as a new type.
                    textSizeCardContent(
                        text = text,
                        onTypeChange = onTypeChange
                    )
                }


                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                ) {
                    textStyleCardContent(
                        text = text,
                        onTypeChange = onTypeChange
                    )
                }

                // Size is limited to 0.01–1; the lower bound stops a watermark of size zero, and
                // the label shows two decimals, so 0.5 reads "0.50".
                ImageToolsSliderCard(
                    icon = Icons.Filled.FormatSize,
                    title = "水印体积",
                    value = text.size,
                    valueText = String.format("%.2f", text.size),
                    onValueChange = { onTypeChange(text.copy(size = it)) },
                    range = 0.01f..1f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                )

                // Color(text.color) turns the stored value into a Compose Color for the picker;
                // picked colors go back through the handler built from the current text value.
                ImageToolsColorsCard(
                    icon = Icons.Filled.ColorLens,
                    title = "文本颜色",
                    color = Color(text.color),
                    onColorChange = textColorChangeHandler(
                        onTypeChange = onTypeChange,
                        watermarkType = text
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                )

                ImageToolsColorsCard(
                    icon = Icons.Filled.ColorLens,
                    title = "背景颜色",
                    color = Color(text.backgroundColor),
                    onColorChange = backgroundColorChangeHandler(
                        onTypeChange = onTypeChange,
                        watermarkType = text
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                )
            }
        }

        // 图片水印配置
        AnimatedVisibility(
            visible = watermarkingType is WatermarkingType.Image,
            modifier = Modifier.fillMaxWidth()
        ) {
            // Same safe-cast guard as the text block, for the case where the image block is fading
            // out after a switch to text.
            val image = watermarkingType as? WatermarkingType.Image ?: return@AnimatedVisibility

            // Opens the system content picker; a null result, as when the user cancels, is ignored
            // and the current image is kept.
            val launcher = rememberLauncherForActivityResult(
                contract = ActivityResultContracts.GetContent()
            ) { uri: Uri? -> uri?.let { onTypeChange(image.copy(imageData = it)) } }

            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Tapping the whole card launches the picker filtered to any image MIME type.
                Card(
                    onClick = { launcher.launch("image/*") },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                ) {
                    imageCardContent(
                        image = image
                    )
                }

                // Same 0.01–1 range and two-decimal label as the text size slider, but it writes
                // to the image variant's size.
                ImageToolsSliderCard(
                    icon = Icons.Filled.FormatSize,
                    title = "水印体积",
                    value = image.size,
                    valueText = String.format("%.2f", image.size),
                    onValueChange = { onTypeChange(image.copy(size = it)) },
                    range = 0.01f..1f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                )
            }
        }
    }
}

/**
 * Settings shared by both watermark types; each control calls onWatermarkStatusChange with a copy
 * of the given status that has one field changed.
 */
@Composable
fun WatermarkingBasicConfiguration(
    watermarkStatus: WatermarkStatus,
    onWatermarkStatusChange: (WatermarkStatus) -> Unit,
    modifier: Modifier = Modifier,
) {
    // animateContentSize smooths the column's height change when the offset sliders appear or
    // disappear.
    Column(
        modifier = modifier.animateContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The slider works in floats and the status holds an Int, so toInt truncates: dragging to
        // 359.7 stores 359 and shows "359°".
        ImageToolsSliderCard(
            icon = Icons.Filled.TextRotationAngleup,
            title = "旋转角度",
            value = watermarkStatus.rotation.toFloat(),
            valueText = "${watermarkStatus.rotation}°",
            onValueChange = { onWatermarkStatusChange(watermarkStatus.copy(rotation = it.toInt())) },
            range = 0f..360f,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
        )

        // Alpha runs from 0 to 1 and is shown with two decimals, so 0.35 reads "0.35".
        ImageToolsSliderCard(
            icon = Icons.Filled.InvertColors,
            title = "透明度",
            value = watermarkStatus.alpha,
            valueText = String.format("%.2f", watermarkStatus.alpha),
            onValueChange = { onWatermarkStatusChange(watermarkStatus.copy(alpha = it)) },
            range = 0f..1f,
            modifier = Modifier.fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
        )

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(all = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Filled.Repeat,
                    contentDescription = null
                )

                Text(
                    text = "重复水印",
                    modifier = Modifier.padding(start = 8.dp),
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.weight(1f))

                // Toggling repeat only flips isRepeated; the stored offsets stay unchanged, so
                // they come back as they were when repeat is turned off.
                Switch(
                    checked = watermarkStatus.isRepeated,
                    onCheckedChange = {
                        onWatermarkStatusChange(watermarkStatus.copy(isRepeated = it))
                    }
                )
            }
        }

        // 不重复水印配置
        AnimatedVisibility(
            visible = !watermarkStatus.isRepeated,
            modifier = Modifier.fillMaxWidth()
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // X offset ranges from -1 to 1, so 0 is the middle of that range and the two ends
                // are symmetric.
                ImageToolsSliderCard(
                    icon = Icons.Filled.SwapHoriz,
                    title = "偏移X",
                    value = watermarkStatus.positionX,
                    valueText = String.format("%.2f", watermarkStatus.positionX),
                    onValueChange = { onWatermarkStatusChange(watermarkStatus.copy(positionX = it)) },
                    range = -1f..1f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                )

                // Y offset uses the same -1 to 1 range and two-decimal label as X.
                ImageToolsSliderCard(
                    icon = Icons.Filled.SwapVert,
                    title = "偏移Y",
                    value = watermarkStatus.positionY,
                    valueText = String.format("%.2f", watermarkStatus.positionY),
                    onValueChange = { onWatermarkStatusChange(watermarkStatus.copy(positionY = it)) },
                    range = -1f..1f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                )
            }
        }

        // 叠加模式配置
        ImageToolsChipsCard(
            selected = watermarkStatus.overlayMode,
            chips = BlendingMode.entries,
            title = "叠加模式",
            getChipName = { it.toString() },
            onSelect = { onWatermarkStatusChange(watermarkStatus.copy(overlayMode = it)) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
        )
    }
}
