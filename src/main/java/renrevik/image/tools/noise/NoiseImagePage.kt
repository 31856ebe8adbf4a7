/*
 * Builds a noise image editor screen in Compose, with a preview pane and a scrolling list of
 * controls. The preview is a fixed pane over the top 40% of the screen, drawn above a scrolling
 * column that begins with a spacer of the same height, so the controls start below the preview and
 * scroll underneath it. Each control either writes a new copy of state.noiseStatus or calls
 * updateNoiseWidth or updateNoiseHeight on the one NoiseImageState. The preview reads
 * state.noiseImage and state.processing from that same object. A bottom bar offers back, which
 * asks for confirmation first, and save, which calls state.download; downloadSuccess and
 * downloadProcessing then drive a confetti effect and a progress dialog. restrict cleans the typed
 * width and height text before it is parsed.
 */
package renrevik.image.tools.noise

import android.text.TextUtils
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Fireplace
import androidx.compose.material.icons.filled.Grain
import androidx.compose.material.icons.filled.HdrStrong
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.RampLeft
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.SettingsEthernet
import androidx.compose.material.icons.filled.Upcoming
import androidx.compose.material.icons.filled.Waves
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import kotlin.math.roundToInt
import renrevik.common.basic.extension.clearFocusOnKeyboardDismiss
import renrevik.common.basic.widget.BrushBackgroundBox
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.widget.EditingHandlerBackDialog
import renrevik.image.tools.noise.model.CellularDistanceFunction
import renrevik.image.tools.noise.model.CellularReturnType
import renrevik.image.tools.noise.model.DomainWarpType
import renrevik.image.tools.noise.model.FractalType
import renrevik.image.tools.noise.model.NoiseType
import renrevik.image.tools.widget.ImageToolsChipsCard
import renrevik.image.tools.widget.ImageToolsSliderCard

/**
 * 噪点图片页面 - 顶部预览 + 底部控制区
 */
@Composable
fun NoiseImagePage(
    navigateUp: () -> Unit,
) {
    // The Scaffold's padding values are used only for the image's top padding; the state and the
    // flags below are remembered inside its content lambda.
    Scaffold(modifier = Modifier.fillMaxSize()) { paddingValues ->
        val state = rememberNoiseImageState()
        val showBackDialog = remember { mutableStateOf(false) }
        val density = LocalDensity.current
        // Holds the preview's measured height in pixels. It starts at 0, so on the first frame the
        // controller's top spacer has zero height until onSizeChanged reports the real size and
        // triggers a recomposition.
        val previewViewHeight = remember { mutableIntStateOf(0) }
        Box(modifier = Modifier.fillMaxSize()) {
            // fillMaxHeight(0.4f) takes 40% of the outer Box, so a 2000 px tall Box gives an 800
            // px preview. zIndex(100f) draws this Box above the control Column, its later sibling,
            // which would otherwise paint over it while scrolling.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.4f)
                    .zIndex(100f)
                    .onSizeChanged { size ->
                        previewViewHeight.intValue = size.height
                    }) {
                // Paints the preview backdrop from the surface color at 0.9 alpha, filling the
                // whole preview Box.
                BrushBackgroundBox(
                    MaterialTheme.colorScheme.surface.copy(alpha = 0.9f),
                    24.dp,
                    Modifier.fillMaxSize()
                )
                // Nothing is drawn until noiseImage is non-null. The top padding from the Scaffold
                // keeps the image clear of the top inset, and ContentScale.Fit keeps the whole
                // image visible at its own aspect ratio.
                state.noiseImage?.let { bitmap ->
                    Image(
                        bitmap = bitmap.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 16.dp)
                            .padding(top = paddingValues.calculateTopPadding(), bottom = 24.dp),
                        contentScale = ContentScale.Fit
                    )
                }
                // While processing is true, this fades in a near-opaque surface layer over the
                // preview. The inner Box has no content, so it only dims the image behind it.
                AnimatedVisibility(
                    visible = state.processing,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                MaterialTheme.colorScheme.surface
                                    .copy(alpha = 0.95f)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                    }
                }
            }
            Column(modifier = Modifier.fillMaxSize()) {
                // Converts the measured pixel height to Dp for the spacer; for example, 800 px at
                // a density of 2.0 becomes 400.dp.
                val controllerViewHeight = with(density) { previewViewHeight.intValue.toDp() }
                // weight(1f) gives the controller all the column height left after the bottom
                // button row is measured.
                NoiseImageController(
                    state = state,
                    height = controllerViewHeight,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                )
                // navigationBarsPadding is applied after the 16.dp padding and the background, so
                // the buttons sit above the system navigation bar while the surface color still
                // reaches the edge.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surface)
                        .padding(16.dp)
                        .navigationBarsPadding(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The back button does not navigate directly; it only opens the confirmation
                    // dialog.
                    IconButton(
                        onClick = { showBackDialog.value = true },
                        content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
                    )
                    // Save is disabled while processing is true, so a download can't start while
                    // the preview is being produced.
                    IconButton(
                        onClick = state::download,
                        enabled = !state.processing,
                        content = { Icon(Icons.Default.Save, null) }
                    )
                }
            }
        }
        // Routes the system back gesture into the same confirmation dialog as the back button.
        BackHandler { showBackDialog.value = true }
        if (showBackDialog.value) {
            // Only onBack leaves the page; dismissing the dialog just hides it again.
            EditingHandlerBackDialog(
                onDismiss = {
                    showBackDialog.value = false
                }, onBack = navigateUp
            )
        }
        // Shows confetti while downloadSuccess is true; resetting the flag in onFinished lets it
        // play once for each successful save.
        if (state.downloadSuccess) {
            ConfettiBox(modifier = Modifier.fillMaxSize(), onFinished = {
                state.downloadSuccess = false
            })
        }
        // ProcessDialog is always composed and left to react to downloadProcessing; dismissing it
        // puts the status back to Dismiss.
        ProcessDialog(
            status = state.downloadProcessing,
            onDismiss = {
                state.downloadProcessing = ProcessDialogStatus.Dismiss
            }
        )
    }
}

/**
 * 控制面板
 */
@Composable
fun NoiseImageController(
    state: NoiseImageState,
    height: Dp,
    modifier: Modifier = Modifier,
) {
    // The whole column scrolls, including the top spacer sized to the preview's height. Because of
    // the preview's zIndex, cards scrolled upward pass underneath the preview instead of over it.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
    ) {
        // 预留顶部预览区的高度
        Spacer(Modifier.fillMaxWidth().height(height))
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // A width of 0 is shown as an empty field. On input, the text is cleaned by
                // restrict and parsed, and anything unparsable becomes 0. For example, with
                // maxWidth 4096, typing "5000" becomes "4096", which is stored as 4096.
                OutlinedTextField(
                    state.noiseSize.takeIf { it.width != 0 }?.width?.toString() ?: "",
                    onValueChange = { newWidth ->
                        val tmpWidth = newWidth.restrict(state.maxWidth).toIntOrNull() ?: 0
                        state.updateNoiseWidth(tmpWidth)
                    },
                    modifier = Modifier
                        .weight(1f)
                        .clearFocusOnKeyboardDismiss(),
                    label = { Text("图片宽度") },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    ),
                    shape = RoundedCornerShape(8.dp),
                )
                // Same flow as the width field, but restricted by maxHeight and sent to
                // updateNoiseHeight.
                OutlinedTextField(
                    state.noiseSize.takeIf { it.height != 0 }?.height?.toString() ?: "",
                    onValueChange = { newHeight ->
                        val tmpHeight = newHeight.restrict(state.maxHeight).toIntOrNull() ?: 0
                        state.updateNoiseHeight(tmpHeight)
                    },
                    modifier = Modifier
                        .weight(1f)
                        .clearFocusOnKeyboardDismiss(),
                    label = { Text("图片高度") },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    ),
                    shape = RoundedCornerShape(8.dp),
                )
            }
        }
        // The slider yields a float between -10000 and 10000, and toInt truncates toward zero, so
        // -3.7 becomes a seed of -3.
        ImageToolsSliderCard(
            icon = Icons.Filled.SettingsEthernet,
            title = "种子",
            value = state.noiseStatus.seed.toFloat(),
            valueText = state.noiseStatus.seed.toString(),
            onValueChange = { value ->
                state.noiseStatus = state.noiseStatus.copy(seed = value.toInt())
            },
            range = -10000f..10000f,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
        )
        // Frequency is stored as the raw slider float and shown to three decimals, for example
        // 0.0125 displays as "0.013"; the range includes negative values.
        ImageToolsSliderCard(
            icon = Icons.Filled.Waves,
            title = "频率",
            value = state.noiseStatus.frequency,
            valueText = "%.3f".format(state.noiseStatus.frequency),
            onValueChange = { value ->
                state.noiseStatus = state.noiseStatus.copy(frequency = value)
            },
            range = -0.5f..0.5f,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
        )
        // The chips list every NoiseType constant and label each one by its enum name. Selecting
        // one replaces only noiseType in a copied noiseStatus.
        ImageToolsChipsCard(
            title = "噪点类型",
            selected = state.noiseStatus.noiseType,
            chips = NoiseType.entries,
            getChipName = { it.name },
            onSelect = { selectedChip ->
                state.noiseStatus = state.noiseStatus.copy(noiseType = selectedChip)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
        )
        // zIndex orders only siblings within the same parent. Here it places this card above later
        // cards in this column that have a lower or no zIndex, such as the domain warp cards at 76
        // and 75.
        ImageToolsChipsCard(
            title = "分形类型",
            selected = state.noiseStatus.fractalType,
            chips = FractalType.entries,
            getChipName = { it.name },
            onSelect = { selectedChip ->
                state.noiseStatus = state.noiseStatus.copy(fractalType = selectedChip)
            },
            modifier = Modifier
                .fillMaxWidth()
                .zIndex(80f)
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
        )

        // The fractal controls show only while fractalType is not None. Hiding them leaves their
        // values unchanged in noiseStatus, so they come back as they were.
        AnimatedVisibility(
            visible = state.noiseStatus.fractalType != FractalType.None,
            modifier = Modifier.fillMaxWidth()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .zIndex(79f)
            ) {
                // roundToInt, rather than toInt, snaps the float to the nearest whole octave, so
                // 2.6 becomes 3 rather than 2. The range 1 to 5 holds five whole values: the two
                // ends plus three between them.
                ImageToolsSliderCard(
                    icon = Icons.Filled.MusicNote,
                    title = "八音符",
                    value = state.noiseStatus.fractalOctaves.toFloat(),
                    valueText = state.noiseStatus.fractalOctaves.toString(),
                    onValueChange = { value ->
                        state.noiseStatus = state.noiseStatus.copy(fractalOctaves = value.roundToInt())
                    },
                    range = 1f..5f,
                    steps = 3,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                )
                // Lacunarity is taken straight from the slider, between -50 and 50, and shown to
                // two decimals.
                ImageToolsSliderCard(
                    icon = Icons.Filled.Fireplace,
                    title = "Lacunarity",
                    value = state.noiseStatus.fractalLacunarity,
                    valueText = "%.2f".format(state.noiseStatus.fractalLacunarity),
                    onValueChange = { value ->
                        state.noiseStatus = state.noiseStatus.copy(fractalLacunarity = value)
                    },
                    range = -50f..50f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                )
                // Gain is stored as the raw slider float between -10 and 10 and shown to two
                // decimals.
                ImageToolsSliderCard(
                    icon = Icons.Filled.Upcoming,
                    title = "增益",
                    value = state.noiseStatus.fractalGain,
                    valueText = "%.2f".format(state.noiseStatus.fractalGain),
                    onValueChange = { value ->
                        state.noiseStatus = state.noiseStatus.copy(fractalGain = value)
                    },
                    range = -10f..10f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                )
                // Weighted strength is stored as the raw slider float between -3 and 3 and shown
                // to two decimals.
                ImageToolsSliderCard(
                    icon = Icons.Filled.HdrStrong,
                    title = "加权强度",
                    value = state.noiseStatus.fractalWeightedStrength,
                    valueText = "%.2f".format(state.noiseStatus.fractalWeightedStrength),
                    onValueChange = { value ->
                        state.noiseStatus = state.noiseStatus.copy(fractalWeightedStrength = value)
                    },
                    range = -3f..3f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                )
                // This slider is nested inside the fractal block, which is already visible
                // whenever the type is PingPong, so only the PingPong check is needed here.
                AnimatedVisibility(
                    visible = state.noiseStatus.fractalType == FractalType.PingPong,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    ImageToolsSliderCard(
                        icon = Icons.Filled.Waves,
                        title = "PingPong强度",
                        value = state.noiseStatus.fractalPingPongStrength,
                        valueText = "%.2f".format(state.noiseStatus.fractalPingPongStrength),
                        onValueChange = { value ->
                            state.noiseStatus = state.noiseStatus.copy(fractalPingPongStrength = value)
                        },
                        range = -10f..10f,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp)
                            .padding(horizontal = 16.dp)
                    )
                }
            }
        }
        // The cellular controls depend only on the noise type, so they appear whenever the
        // noise type is Cellular, whatever the fractal type.
        AnimatedVisibility(
            visible = state.noiseStatus.noiseType == NoiseType.Cellular,
            modifier = Modifier.fillMaxWidth()
        ) {
            // Groups the three cellular controls so that they appear and disappear together with
            // one animation.
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Jitter is taken straight from the slider, between -4 and 4, and shown to two
                // decimals.
                ImageToolsSliderCard(
                    icon = Icons.Filled.Grain,
                    title = "细胞噪点抖动",
                    value = state.noiseStatus.cellularJitter,
                    valueText = "%.2f".format(state.noiseStatus.cellularJitter),
                    onValueChange = { value ->
                        state.noiseStatus = state.noiseStatus.copy(cellularJitter = value)
                    },
                    range = -4f..4f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                )
                // Lists every CellularDistanceFunction by its enum name; a selection replaces only
                // that field in a copied noiseStatus.
                ImageToolsChipsCard(
                    title = "细胞噪点距离",
                    selected = state.noiseStatus.cellularDistanceFunction,
                    chips = CellularDistanceFunction.entries,
                    getChipName = { it.name },
                    onSelect = { selectedChip ->
                        state.noiseStatus =
                            state.noiseStatus.copy(cellularDistanceFunction = selectedChip)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                )
                // Lists every CellularReturnType by its enum name; a selection replaces only that
                // field in a copied noiseStatus.
                ImageToolsChipsCard(
                    title = "细胞噪点返回类型",
                    selected = state.noiseStatus.cellularReturnType,
                    chips = CellularReturnType.entries,
                    getChipName = { it.name },
                    onSelect = { selectedChip ->
                        state.noiseStatus =
                            state.noiseStatus.copy(cellularReturnType = selectedChip)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                )
            }
        }
        // The domain warp chips are always visible, whatever the noise and fractal types are.
        ImageToolsChipsCard(
            title = "领域扭曲",
            selected = state.noiseStatus.domainWarpType,
            chips = DomainWarpType.entries,
            getChipName = { it.name },
            onSelect = { selectedChip ->
                state.noiseStatus = state.noiseStatus.copy(domainWarpType = selectedChip)
            },
            modifier = Modifier
                .fillMaxWidth()
                .zIndex(76f)
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
        )
        // The warp amplitude slider is also always shown, whatever the selected warp type. Its
        // range of -2000 to 2000 is the widest on the page.
        ImageToolsSliderCard(
            icon = Icons.Filled.RampLeft,
            title = "幅度",
            value = state.noiseStatus.domainWarpAmp,
            valueText = "%.2f".format(state.noiseStatus.domainWarpAmp),
            onValueChange = { value ->
                state.noiseStatus = state.noiseStatus.copy(domainWarpAmp = value)
            },
            range = -2000f..2000f,
            modifier = Modifier
                .fillMaxWidth()
                .zIndex(75f)
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
        )
        // Leaves a 16.dp gap after the last card so that it does not sit flush against the bottom
        // button row.
        Spacer(Modifier.fillMaxWidth().height(16.dp))
    }
}

/**
 * 将输入限制为不超过 [with] 的数字文本，并去掉符号与空白
 */
fun String.restrict(with: Int): String {
    // Empty text is returned as is; the caller then parses it as 0, which the field shows as
    // empty.
    if (this.isEmpty()) return this
    // stripped drops minus signs, dots, commas, spaces and newlines anywhere in the text, so
    // "1,200" becomes "1200" and "-50" becomes "50". When with is 0 or less, every nonempty input
    // returns with itself at the next check.
    val stripped = this.trim().filter { it !in listOf('-', '.', ',', ' ', '\n') }
    // Text that doesn't parse counts as 0 here, so only real numbers at or above the limit are
    // clamped. For example, with a limit of 4096, "5000" and "-5000" become "4096". Everything else
    // falls through to the checks below.
    if ((stripped.toIntOrNull() ?: 0) >= with) return with.toString()
    // This check reads the original text, not stripped. It catches a digit-only string too long
    // for an Int: "99999999999" gives "", because its stripped form did not parse and so counted
    // as 0 at the limit check.
    return if (TextUtils.isDigitsOnly(this) && this.toIntOrNull() == null) {
        ""
    } else {
        // Any other text returns its stripped form. For example, "1,200" with a limit of 4096
        // becomes "1200", and "12a" comes back as "12a", which the caller's toIntOrNull then turns
        // into 0.
        stripped
    }
}
