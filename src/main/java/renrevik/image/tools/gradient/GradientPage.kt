/*
 * Builds a gradient editor screen: a raised preview area filling the top 40% of the height sits
 * over a scrolling column of controls, with an action bar at the bottom. PalettePage creates one
 * GradientState and passes it to every part. The preview reads the brush, alpha, background bitmap
 * and processing flag from it. PaletteController writes gradient type, angle, centre, radius, tile
 * mode, colour stops, alpha, export size and background image back into the same state. The
 * preview's measured height becomes a top spacer in the controls, so the first card starts just
 * below the overlaid preview.
 */
package renrevik.image.tools.gradient

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Crop
import androidx.compose.material.icons.filled.Opacity
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.TextRotationAngleup
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.core.graphics.ColorUtils
import coil3.compose.AsyncImage
import kotlin.math.roundToInt
import renrevik.common.basic.widget.BrushBackgroundBox
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.colorpicker.ColorPickerSheet
import renrevik.image.basic.widget.EditingHandlerBackDialog
import renrevik.image.tools.gradient.model.GradientType
import renrevik.image.tools.widget.ImageToolsChipsCard
import renrevik.image.tools.widget.ImageToolsSliderCard

/**
 * Converts both colours to ARGB ints and mixes each channel with ColorUtils.blendARGB, as this *
 * (1 - fraction) + color * fraction, then wraps the result as a Color. With the default 0.2, black
 * blended with white gives each RGB channel about 0.2 * 255 ≈ 51. A fraction of 0 returns this
 * colour, and 1 returns the other colour.
 */
fun Color.blend(color: Color, fraction: Float = 0.2f): Color {
    val argb = ColorUtils.blendARGB(this.toArgb(), color.toArgb(), fraction)
    return Color(argb)
}

/**
 * navigateUp is called only from the confirm dialog's onBack, never directly from the back arrow
 * or the system back gesture.
 */
@Composable
fun PalettePage(navigateUp: () -> Unit) {
    Scaffold(modifier = Modifier.fillMaxSize()) { paddingValues ->

        // 调色板编辑页
        var openDialog by remember { mutableStateOf(false) }
        // The preview, the controller and the bottom bar all read and write this one state, so
        // each edit made in the controls recomposes the preview.
        val state: GradientState = rememberGradientState()
        // Read here during composition because the LaunchedEffect body below is not composable and
        // cannot reach MaterialTheme itself.
        val colorScheme = MaterialTheme.colorScheme

        // 监测
        LaunchedEffect(state.colorStops.isEmpty()) {
            // Runs in the effect coroutine, so it is relaunched when the stops become empty (at the
            // start and after reset); it uses the colour scheme read at composition.
            initPaletteColorStops(state, colorScheme)
        }

        // The preview box has zIndex 1 and the Column also fills the whole screen, so the preview
        // overlaps the top of the scrolling controls instead of pushing them down.
        Box(modifier = Modifier.fillMaxSize()) {
            // Used to turn parentHeight, a pixel value from onSizeChanged, into the dp height of
            // the controller's top spacer.
            val density = LocalDensity.current

            // 获取容器高度
            var parentHeight by remember { mutableIntStateOf(0) }
            // onSizeChanged stores this box's pixel height in parentHeight. The value starts at 0,
            // so on the first frame the spacer has no height and grows once the box has been
            // measured.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(fraction = 0.4f)
                    .zIndex(1f)
                    .onSizeChanged { parentHeight = it.height }
            ) {
                // Composed first inside the raised box, so it lies beneath the background image
                // and the preview. It uses the surface colour at 0.9 alpha, and its 24 dp height
                // matches the bottom padding of the preview box below.
                BrushBackgroundBox(
                    color = MaterialTheme.colorScheme.surface.copy(alpha = 0.9f),
                    height = 24.dp,
                    modifier = Modifier.fillMaxSize(),
                )

                // The padding leaves 16 dp on each side, the scaffold's top inset above and 24 dp
                // below. The remaining size is reported to state.initBoxSize, which sets the dp
                // sizes used for the image and the preview. Because this happens after layout,
                // those sizes can lag one frame behind a resize.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp)
                        .padding(
                            top = paddingValues.calculateTopPadding(),
                            bottom = 24.dp,
                        )
                        .onSizeChanged {
                            // Called on every size change, not only the first, so the preview
                            // sizes follow rotation or window resizing.
                            state.initBoxSize(it)
                        },
                    contentAlignment = Alignment.Center
                ) {

                    // 背景图片
                    state.backgroundBitmap?.let {
                        // The bitmap is composed before the gradient box, so the gradient is drawn
                        // on top of it. The gradient's alpha then decides how much of the image
                        // shows through.
                        Image(
                            bitmap = it.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier
                                .size(state.backgroundDpSize)
                                .clip(shape = MaterialTheme.shapes.medium),
                            contentScale = ContentScale.Fit
                        )
                    }

                    // 预览
                    val backgroundColor = SolidColor(MaterialTheme.colorScheme.surfaceContainer)
                    // drawBehind fills the whole clipped box with state.brush. When the brush is
                    // null, it falls back to the surfaceContainer solid colour, and state.alpha is
                    // applied in both cases.
                    Box(
                        modifier = Modifier
                            .size(state.gradientPreviewDpSize)
                            .clip(shape = MaterialTheme.shapes.medium)
                            .drawBehind {
                                drawRect(
                                    brush = state.brush ?: backgroundColor,
                                    alpha = state.alpha
                                )
                            }
                    )
                }

                // The spinner is centred over the preview while state.processing is true. The same
                // flag disables the reset and download buttons.
                AnimatedVisibility(
                    visible = state.processing,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    CircularProgressIndicator()
                }
            }

            // weight(1f) on the controller lets the action bar keep its natural height at the
            // bottom, while the controller gets the rest as a bounded, scrollable height.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 内容操作区
                PaletteController(
                    state = state,
                    spacerHeightDp = with(density) { parentHeight.toDp() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                )

                // The bar paints its own surface background so scrolled content does not show
                // behind it. navigationBarsPadding keeps the buttons clear of the system
                // navigation bar.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surface)
                        .padding(16.dp)
                        .navigationBarsPadding(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Like the system back gesture, this only opens the confirm dialog. Leaving
                    // the screen happens from the dialog.
                    IconButton(onClick = { openDialog = true }) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                    // state::reset is passed as a method reference, so the click calls it directly
                    // with no wrapper.
                    IconButton(onClick = state::reset, enabled = state.processing.not()) {
                        Icon(imageVector = Icons.Filled.Restore, contentDescription = null)
                    }
                    // Saving is blocked while processing, like reset.
                    IconButton(onClick = GradientDownloadAction(state), enabled = state.processing.not()) {
                        Icon(imageVector = Icons.Filled.Download, contentDescription = null)
                    }
                }
            }
        }

        // Intercepts system back while this page is composed and sends it down the same confirm
        // path as the arrow button.
        BackHandler {
            openDialog = true
        }

        // The dialog exists only while openDialog is true. Dismissing it clears the flag, and
        // onBack hands control to navigateUp.
        if (openDialog) {
            EditingHandlerBackDialog(
                onDismiss = {
                    openDialog = false
                },
                onBack = navigateUp
            )
        }

        // The confetti is composed while downloadSuccess is true. Its onFinished clears the flag,
        // which removes it, so each successful save plays it once.
        if (state.downloadSuccess) {
            ConfettiBox(
                modifier = Modifier.fillMaxSize(),
                onFinished = { state.downloadSuccess = false }
            )
        }

        // Always composed, and its appearance follows state.downloadProcessing. Dismissing it sets
        // the status back to Dismiss.
        ProcessDialog(
            status = state.downloadProcessing,
            onDismiss = {
                state.downloadProcessing = ProcessDialogStatus.Dismiss
            }
        )
    }
}

/**
 * Chip labels for the gradient types. The when covers the three entries with no else, so adding a
 * GradientType entry needs a branch here.
 */
private val GradientType.translatedName
    get() = when (this) {
        GradientType.Linear -> "线性"
        GradientType.Radial -> "放射式"
        GradientType.Sweep -> "平扫式"
    }

/**
 * TileMode has no exhaustive when, so else gives the fixed label to Clamp and to any other value.
 */
private val TileMode.translatedName
    get() = when (this) {
        TileMode.Repeated -> "重复"
        TileMode.Mirror -> "镜像"
        TileMode.Decal -> "贴纸"
        else -> "固定"
    }

/**
 * A vertically scrolling column of setting cards. Its first child is a spacer of spacerHeightDp
 * that pushes the cards below the preview overlaid on top of this column.
 */
@Composable
private fun PaletteController(
    state: GradientState,
    spacerHeightDp: Dp,
    modifier: Modifier = Modifier
) {
    val pickBackgroundImageLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
        onResult = {
            if (it != null) {
                state.setBackgroundUri(it)
            }
        }
    )

    // verticalScroll needs a bounded height, which comes from the weight(1f) modifier the caller
    // passes in.
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 空间占位
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(spacerHeightDp)
        )

        // 背景底图上传
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // A 60 dp thumbnail slot. It shows an empty rounded surface when there is no
                // background image.
                Box(
                    modifier = Modifier
                        .size(60.dp)
                        .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(8.dp))
                        .clip(RoundedCornerShape(8.dp))
                ) {
                    // Coil's AsyncImage loads the chosen URI and crops it to fill the square
                    // thumbnail.
                    state.backgroundImageUri?.let {
                        AsyncImage(
                            model = it,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    }
                }
                // Switches between the add and delete buttons, keyed only on whether a background
                // URI is set.
                AnimatedContent(
                    targetState = state.backgroundImageUri == null,
                    label = "add or delete"
                ) {
                    if (it) {
                        TextButton(
                            onClick = {
                                pickBackgroundImageLauncher.launch("image/*")
                            }
                        ) {
                            Text(text = "添加图片")
                        }
                    } else {
                        // Clears the URI directly rather than through setBackgroundUri. This flips
                        // both AnimatedContent blocks back to the no-image branch.
                        TextButton(onClick = { state.backgroundImageUri = null }) {
                            Text(text = "删除图片")
                        }
                    }
                }
            }
        }

        // 背景底图信息
        AnimatedContent(targetState = state.backgroundImageUri == null, label = "alpha and size") {
            // With no background image, the export size selector is shown. With an image, the
            // gradient alpha slider takes its place, so the two are never shown together.
            if (it) {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(text = "导出尺寸")
                        // Entered sizes are capped at state.maxWidth and state.maxHeight before
                        // they are applied. For example, with a maxWidth of 1080, a width of 4000
                        // becomes 1080. Width and height are updated in two separate calls, and no
                        // lower bound is applied here.
                        ImageSizeSelector(
                            width = state.gradientIntSize.width,
                            height = state.gradientIntSize.height,
                            onSizeChanged = { w, h ->
                                state.updateGradientWidth(w.coerceAtMost(state.maxWidth))
                                state.updateGradientHeight(h.coerceAtMost(state.maxHeight))
                            },
                            modifier = Modifier
                        )
                    }
                }
            } else {
                // The alpha ranges from 0 to 1 and is shown with two decimals, so 0.456 appears as
                // "0.46". String.format uses the default locale, so the decimal separator can
                // differ between devices.
                ImageToolsSliderCard(
                    icon = Icons.Filled.Opacity,
                    title = "渐变透明度",
                    value = state.alpha,
                    valueText = String.format("%.2f", state.alpha),
                    onValueChange = { state.alpha = it },
                    range = 0f..1f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                )
            }
        }

        // 渐变类型选择器
        ImageToolsChipsCard(
            title = "渐变类型",
            selected = state.gradientType,
            chips = GradientType.entries,
            getChipName = { it.translatedName },
            onSelect = { state.gradientType = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
        )

        // Animates between the linear and the radial/sweep parameter cards when the gradient type
        // changes.
        AnimatedContent(targetState = state.gradientType, label = "gradientType") {
            when (it) {
                GradientType.Linear -> {
                    // Values are rounded to whole degrees as they change, so dragging to 123.6
                    // stores 124, across the range 0 to 360.
                    ImageToolsSliderCard(
                        icon = Icons.Filled.TextRotationAngleup,
                        title = "渐变角度",
                        value = state.linearGradientAngle,
                        valueText = state.linearGradientAngle.roundToInt().toString(),
                        onValueChange = { state.linearGradientAngle = it.roundToInt().toFloat() },
                        range = 0f..360f,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp)
                            .padding(horizontal = 16.dp)
                    )
                }
                // Radial and sweep share the centre sliders. Each slider builds a new Offset that
                // keeps the other coordinate, so moving X leaves Y unchanged.
                GradientType.Radial, GradientType.Sweep -> {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        ImageToolsSliderCard(
                            icon = Icons.Filled.SwapHoriz,
                            title = "中心 X",
                            value = state.centerFriction.x,
                            valueText = String.format("%.2f", state.centerFriction.x),
                            onValueChange = {
                                state.centerFriction = Offset(it, state.centerFriction.y)
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 16.dp)
                                .padding(horizontal = 16.dp)
                        )
                        ImageToolsSliderCard(
                            icon = Icons.Filled.SwapHoriz,
                            title = "中心 Y",
                            value = state.centerFriction.y,
                            valueText = String.format("%.2f", state.centerFriction.y),
                            onValueChange = {
                                state.centerFriction = Offset(state.centerFriction.x, it)
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 16.dp)
                                .padding(horizontal = 16.dp)
                        )
                        // 平扫式没办法用
                        AnimatedVisibility(visible = it != GradientType.Sweep) {
                            // Shown only for the radial type, since the visibility check hides the
                            // radius card when the type is Sweep.
                            ImageToolsSliderCard(
                                icon = Icons.Filled.Crop,
                                title = "半径",
                                value = state.radiusFriction,
                                valueText = String.format("%.2f", state.radiusFriction),
                                onValueChange = { state.radiusFriction = it },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = 16.dp)
                                    .padding(horizontal = 16.dp)
                            )
                        }
                    }
                }
            }
        }

        // 平铺模式
        ImageToolsChipsCard(
            title = "平铺模式",
            selected = state.tileMode,
            chips = listOf(
                TileMode.Clamp,
                TileMode.Repeated,
                TileMode.Mirror,
                TileMode.Decal,
            ),
            getChipName = { it.translatedName },
            onSelect = { state.tileMode = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
        )

        // 颜色选择器
        state.colorStops.forEachIndexed { index, colorStops ->
            GradientColorSelector(
                value = colorStops,
                onValueChange = {
                    state.colorStops[index] = it
                },
                enableDelete = state.colorStops.size > 2,
                onDelete = { state.colorStops.removeAt(index) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp)
            )
        }

        // Held locally in the controller, so the sheet's open state is not part of GradientState.
        val openColorPicker = remember { mutableStateOf(false) }
        // The whole card is the click target that opens the colour picker sheet.
        Card(
            onClick = { openColorPicker.value = true },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(text = "新增颜色")
                Icon(imageVector = Icons.Filled.Add, contentDescription = null)
            }
        }

        // The sheet always starts at red. Each chosen colour is added as a new stop at position
        // 1.0 through addColorStop, and closeSheet clears the flag.
        if (openColorPicker.value) {
            ColorPickerSheet(
                color = Color.Red,
                setColor = { state.addColorStop(1.0f to it) },
                closeSheet = { openColorPicker.value = false }
            )
        }

        // Leaves 16 dp of space below the last card so it does not end flush with the scroll edge.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(16.dp)
        )
    }
}
