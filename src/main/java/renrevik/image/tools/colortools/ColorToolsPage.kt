/*
 * Builds a scrolling colour-tools screen of four collapsible cards that all work from one
 * ColorToolsState, starting from red. The info card shows the current colour and edits it through
 * HEX, RGB, HSV, HSL and CMYK text fields; each field parses its own text and writes a parsed
 * result back to state.color. The mixer card edits state.colorToMix and state.mixingVariation and
 * draws state.mixedColors. The harmony and shading cards only read state.color and derive their
 * own colour lists from it, together with a harmony type or a variant count that each card keeps
 * for itself. Every swatch copies its colour text to the clipboard when tapped, and its label
 * colour is derived from the swatch's luminance.
 */
package renrevik.image.tools.colortools

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.outlined.Brush
import androidx.compose.material.icons.outlined.ColorLens
import androidx.compose.material.icons.outlined.Gradient
import androidx.compose.material.icons.outlined.Palette
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selletra.colordetector.parser.ColorNameParser
import kotlin.math.roundToInt
import renrevik.common.basic.extension.clearFocusOnKeyboardDismiss
import renrevik.common.basic.widget.RenrevikSlider
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.image.basic.colorpicker.ColorPickerRow
import renrevik.image.basic.colorpicker.ContainerShapeDefaults
import renrevik.image.basic.colorpicker.DefaultsColorList
import renrevik.image.tools.R
import renrevik.image.tools.colortools.tools.HarmonyType
import renrevik.image.tools.colortools.tools.applyHarmony
import renrevik.image.tools.colortools.tools.hexRegexSingleChar
import renrevik.image.tools.colortools.tools.icon
import renrevik.image.tools.colortools.tools.mixWith
import renrevik.image.tools.colortools.tools.toCMYK
import renrevik.image.tools.colortools.tools.toHSL
import renrevik.image.tools.colortools.tools.toHSVString
import renrevik.image.tools.colortools.tools.toHex
import renrevik.image.tools.colortools.tools.toRGB
import renrevik.image.tools.gradient.inverse
import renrevik.image.tools.utils.formattedColor

private val ColorToolsList: List<Color> by lazy {
    listOf(Color.White, Color(0xFF768484), Color(0xFF333333), Color.Black) +
            DefaultsColorList.reversed().drop(4) // 用自定义的4个颜色替换倒序默认颜色列表的前4个
}

/**
 * Hosts the page. The top bar gets navigateUp for its back action. The state holder, the name
 * parser and the clipboard manager are obtained once here and passed down, so all four cards see
 * the same colour and copy through the same clipboard.
 */
@Composable
fun ColorToolsPage(navigateUp: () -> Unit) {
    // The state holder is kept in remember and is never reassigned here; the cards change its
    // properties in place, so every card keeps pointing at the same object across recompositions.
    Scaffold(
        modifier = Modifier
            .fillMaxSize(), topBar = { RenrevikTopBar("色彩工具", navigateUp) },

        ) { innerPadding ->
        var state by remember { mutableStateOf(ColorToolsState(Color.Red)) }
        // One parser instance lives as long as the page, so colour-name lookups in the info and
        // mixer cards reuse it instead of building a new one on each recomposition.
        val parser = remember { ColorNameParser() }
        val manager = LocalClipboardManager.current
        // Each card is a separate lazy item, and the innerPadding keeps the first card below the
        // top bar.
        LazyColumn(
            Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            item {
                ColorToolsExpandCard(
                    icon = Icons.Outlined.Brush,
                    title = "信息",
                    modifier = Modifier.padding(16.dp)
                ) {
                    // The info card receives the whole state, not just the colour, because its
                    // text fields write new colours back into state.color.
                    ColorInfo(
                        state,
                        parser,
                        manager
                    )
                }
            }
            item {
                ColorToolsExpandCard(
                    icon = Icons.Outlined.ColorLens,
                    title = "混色",
                    modifier = Modifier.padding(16.dp)
                ) {
                    // Only the mixer reads and writes colorToMix and mixingVariation; the vertical
                    // padding separates its picker and swatches from the card header.
                    ColorMixer(
                        state = state,
                        parser = parser,
                        manager = manager,
                        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp)
                    )
                }
            }
            item {
                ColorToolsExpandCard(
                    icon = Icons.Outlined.Palette,
                    title = "和谐",
                    modifier = Modifier.padding(16.dp)
                ) {
                    // The harmony card gets a plain Color value, so it cannot change the shared
                    // colour; when a different colour is passed in, its remembered harmonies are
                    // recalculated because the colour is a remember key.
                    ColorHarmonies(
                        color = state.color,
                        manager = manager,
                        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp)
                    )
                }
            }
            item {
                ColorToolsExpandCard(
                    icon = Icons.Outlined.Gradient,
                    title = "渐变",
                    modifier = Modifier.padding(16.dp)
                ) {
                    // Shades, tones and tints are also derived only from the colour passed in
                    // here, with no write path back to the state.
                    ColorShading(
                        color = state.color,
                        manager = manager,
                        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp)
                    )
                }
            }
            item {
                // Leaves a gap below the last card so it does not sit flush against the bottom
                // edge when scrolled to the end.
                Spacer(modifier = Modifier.padding(top = 8.dp))
            }
        }
    }
}

/**
 * Card with a tappable header row that shows or hides its content. Each card has its own expanded
 * flag and starts collapsed, so opening one leaves the others as they are. AnimatedVisibility
 * drops hidden content from composition once its exit animation finishes, so state remembered
 * inside the content, such as the selected harmony or the shading count, starts over after the
 * card is collapsed and opened again.
 */
@Composable
private fun ColorToolsExpandCard(
    icon: ImageVector,
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    var expanded by remember { mutableStateOf(false) }
    Card(modifier) {
        // clip comes before clickable so the press ripple is bounded by the card shape, and the
        // padding comes after it so the whole row, padding included, responds to taps.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            modifier = Modifier
                .fillMaxWidth()
                .clip(CardDefaults.shape)
                .clickable { expanded = !expanded }
                .padding(16.dp)
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null
            )
            Text(
                title,
                fontWeight = FontWeight.Bold
            )
            // The weighted spacer takes all leftover width, pushing the arrow icon to the far end
            // of the row.
            Spacer(Modifier.weight(1f))
            // The arrow turns from 0 to 180 degrees while the card opens and animates back when it
            // closes, so it points down when collapsed and up when expanded.
            val rotation by
            animateFloatAsState(
                targetValue = if (expanded) 180f else 0f,
                label = "icon rotate"
            )
            Icon(Icons.Filled.KeyboardArrowDown,
                contentDescription = null,
                modifier = Modifier.rotate(rotation)
            )
        }
        AnimatedVisibility(
            visible = expanded,
            modifier = Modifier.fillMaxWidth()
        ) {
            content()
        }
    }
}

/**
 * Shows the current colour as a tappable swatch with its hex code and name, followed by five
 * editable text fields. Each field takes its displayed text from state.color and writes the parsed
 * colour back into state.color only when its parsing lambda returns a non-null colour.
 */
@Composable
private fun ColorInfo(
    state: ColorToolsState,
    parser: ColorNameParser,
    manager: ClipboardManager,
    modifier: Modifier = Modifier
) {
    // Label colour for the swatch. darkMode is true when luminance is below 0.3; for the starting
    // red, luminance is about 0.21, so darkMode is true. The fraction lambda maps its boolean
    // argument to 0.8 or 0.5. The remember has no keys, so it keeps the first state object it
    // received, and derivedStateOf recomputes only when snapshot state it read changes.
    val textColor by remember {
        derivedStateOf {
            state.color.inverse(
                fraction = { if (it) 0.8f else 0.5f },
                darkMode = state.color.luminance() < 0.3f
            )
        }
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
    ) {
        // Rebuilt only when manager or state changes; it reads state.color at tap time, so the
        // colour copied is the one shown at that moment, not the one present when the lambda was
        // created.
        val copy = remember(manager, state) { { manager.setText(AnnotatedString((state.color).formattedColor())) } }
        // The swatch is at least 80dp tall and grows only if its content needs more; a tap
        // anywhere on it runs the copy action.
        Box(
            modifier = Modifier
                .heightIn(min = 80.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(state.color)
                .clickable(onClick = copy),
            contentAlignment = Alignment.TopStart
        ) {
            // The icon and both labels sit on small chips of the same colour; copy(alpha = 1f)
            // keeps each chip fully opaque even when the colour has transparency, so the text is
            // drawn on the solid colour.
            Icon(
                imageVector = Icons.Filled.ContentCopy,
                contentDescription = "copy",
                tint = textColor,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(4.dp)
                    .size(28.dp)
                    .background(state.color.copy(alpha = 1f), RoundedCornerShape(8.dp))
                    .padding(2.dp)
            )
            Text(
                text = state.color.toHex(),
                color = textColor,
                fontSize = 12.sp,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(4.dp)
                    .background(state.color.copy(alpha = 1f), RoundedCornerShape(8.dp))
                    .padding(horizontal = 4.dp)
            )
            // Keyed on the colour, so the parser runs once per distinct colour instead of on every
            // recomposition.
            val colorName by remember(state.color) { derivedStateOf { parser.parseColorName(state.color) } }
            Text(
                text = colorName,
                color = textColor,
                fontSize = 12.sp,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(4.dp)
                    .background(state.color.copy(alpha = 1f), RoundedCornerShape(8.dp))
                    .padding(horizontal = 4.dp)
            )
        }
        // HEX and RGB share the first row, each taking half of the width through weight(1f), with
        // an 8dp gap between them.
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
        ) {
            // The hex field drops the leading '#' from toHex so it shows digits only, and uses the
            // default keyboard because hex digits include the letters A to F; the other fields
            // keep the number keyboard default.
            ColorEditorTextField(
                label = "HEX",
                colorText = state.color.toHex().removePrefix("#"),
                options = KeyboardOptions.Default,
                transformation = HexVisualTransformation(false),
                onColorTransform = { it.toColorHexOrNull() },
                onColorChange = { state.color = it },
                onCopy = { manager.setText(AnnotatedString(it)) },
                modifier = Modifier.weight(1f)
            )
            // For this field and those below, a null from the parsing lambda sets the error flag
            // and leaves state.color as it was.
            ColorEditorTextField(
                label = "RGB",
                colorText = state.color.toRGB(),
                onColorTransform = { it.toColorRGBTextOrNull() },
                onColorChange = { state.color = it },
                onCopy = { manager.setText(AnnotatedString(it)) },
                modifier = Modifier.weight(1f)
            )
        }
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
        ) {
            // HSV and HSL form the second row, laid out the same way as the first.
            ColorEditorTextField(
                label = "HSV",
                colorText = state.color.toHSVString(),
                onColorTransform = { it.toColorHSVTextOrNull() },
                onColorChange = { state.color = it },
                onCopy = { manager.setText(AnnotatedString(it)) },
                modifier = Modifier.weight(1f)
            )
            ColorEditorTextField(
                label = "HSL",
                colorText = state.color.toHSL(),
                onColorTransform = { it.toColorHSLTextOrNull() },
                onColorChange = { state.color = it },
                onCopy = { manager.setText(AnnotatedString(it)) },
                modifier = Modifier.weight(1f)
            )
        }
        // CMYK sits alone on a full-width row below the two pairs.
        ColorEditorTextField(
            label = "CMYK",
            colorText = state.color.toCMYK(),
            onColorTransform = { it.toColorCMYKTextOrNull() },
            onColorChange = { state.color = it },
            onCopy = { manager.setText(AnnotatedString(it)) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
        )
    }
}

/**
 * Text field bound to one colour notation. Each edit is stored as typed and passed to
 * onColorTransform; a non-null result clears the error flag and goes to onColorChange, while null
 * only sets the error flag. The trailing button hands the text currently in the field to onCopy,
 * whether or not it parses.
 */
@Composable
fun ColorEditorTextField(
    label: String,
    colorText: String,
    onColorTransform: (String) -> Color?,
    onColorChange: (Color) -> Unit,
    onCopy: (String) -> Unit,
    isHexInput: Boolean = false,
    options: KeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    transformation: VisualTransformation = VisualTransformation.None,
    modifier: Modifier = Modifier
) {
    // The error flag has no remember key, so it is not reset when colorText changes; it is updated
    // only inside onValueChange.
    var isError by remember { mutableStateOf(false) }
    // Keyed on colorText: whenever the caller passes a different colorText, the remembered value
    // is discarded and the field restarts from the new text, replacing whatever was being typed.
    var value by remember(colorText) { mutableStateOf(colorText) }
    val shape = MaterialTheme.shapes.medium
    // 收起键盘时若输入无效则恢复为原文本
    val clearFocus = remember(colorText, value) { { if (isError) value = colorText } }
    // clearFocus is remembered with colorText and value as keys, so the callback handed to the
    // modifier below always sees the latest pair of texts.
    OutlinedTextField(value = value,
        onValueChange = { newHex ->
            if (isHexInput && newHex.length <= 8 && newHex.all { hexRegexSingleChar.matches(it.toString()) }) {
                value = "#${newHex.uppercase()}"
            }
            value = newHex
            val color = onColorTransform(newHex)
            if (color == null) isError = true else {
                // Only a successfully parsed colour reaches onColorChange; text the parser rejects
                // sets the error flag and leaves the caller's colour unchanged.
                isError = false
                onColorChange(color)
            }
        },
        keyboardOptions = options,
        visualTransformation = transformation,
        trailingIcon = { IconButton({ onCopy(value) }) { Icon(Icons.Rounded.ContentCopy, null) } },
        label = { Text(label) },
        shape = shape,
        modifier = modifier.clearFocusOnKeyboardDismiss(clearFocus)
    )
}

/**
 * Mixer card: a picker row bound to state.colorToMix, a slider for state.mixingVariation, and a
 * column of swatches from state.mixedColors, which this composable only reads. Each swatch's shape
 * comes from its index and the list size, and tapping it copies that colour's formatted text
 * without a leading '#'.
 */
@Composable
private fun ColorMixer(
    state: ColorToolsState,
    parser: ColorNameParser,
    manager: ClipboardManager,
    modifier: Modifier = Modifier
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
    ) {
        ColorPickerRow(
            value = state.colorToMix,
            onValueChange = { state.colorToMix = it },
            modifier = Modifier.fillMaxWidth()
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
        ) {
            Text("变体", modifier = Modifier.padding(start = 8.dp), fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            // Shows the current variant count beside the label, e.g. 5 after the slider moves to
            // its fourth position (2, 3, 4, 5).
            Text("${state.mixingVariation}", fontWeight = FontWeight.Bold)
        }
        // With 12 steps between 2 and 15, the slider has 14 positions, one per whole number.
        // roundToInt keeps a value that lands just below a whole number from dropping by one.
        RenrevikSlider(value = state.mixingVariation.toFloat(),
            onValueChange = { state.mixingVariation = it.roundToInt() },
            valueRange = 2f..15f,
            steps = 12,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp))
        // One swatch per mixed colour. animateColorAsState is tied to its position in the loop, so
        // when the colour at an index changes, that swatch fades from its old colour to the new
        // one.
        state.mixedColors.forEachIndexed { index, color ->
            val animatedColor by animateColorAsState(targetValue = color, label = "box color")
            // Label colour is derived from the animated colour on every frame, so it changes with
            // the background; darkMode flips when the fading colour crosses luminance 0.3.
            val textColor = animatedColor.inverse(
                fraction = { if (it) 0.8f else 0.5f },
                darkMode = animatedColor
                    .luminance() < 0.3f
            )
            // 方块间距根据需要设置
            Box(
                modifier = Modifier
                    .heightIn(min = 100.dp)
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .padding(horizontal = 16.dp)
                    .clip(
                        ContainerShapeDefaults.shapeForIndex(
                            index,
                            state.mixedColors.size
                        )
                    )
                    .background(animatedColor)
                    .clickable {
                        // Copies the target colour, not animatedColor, so the copied text is final
                        // even while the swatch is still fading.
                        manager.setText(AnnotatedString(color.formattedColor().removePrefix("#")))
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                Icon(
                    imageVector = Icons.Filled.ContentCopy,
                    contentDescription = null,
                    tint = textColor,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(4.dp)
                        .size(28.dp)
                        .background(animatedColor.copy(alpha = 1f), RoundedCornerShape(8.dp))
                        .padding(2.dp)
                )
                // The hex label also uses the target colour, while the background and the label
                // chip use the animated one.
                Text(
                    text = color.toHex(),
                    color = textColor,
                    fontSize = 12.sp,
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(4.dp)
                        .background(animatedColor.copy(alpha = 1f), RoundedCornerShape(8.dp))
                        .padding(horizontal = 4.dp)
                )
                // Keyed on the target colour rather than the animated one, so the name lookup runs
                // once per colour instead of on every animation frame.
                val colorName by remember(color) { derivedStateOf { parser.parseColorName(color) } }
                Text(
                    text = colorName,
                    color = textColor,
                    fontSize = 12.sp,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(4.dp)
                        .background(animatedColor.copy(alpha = 1f), RoundedCornerShape(8.dp))
                        .padding(horizontal = 4.dp)
                )
            }
        }
    }
}

/**
 * Harmony card: a row of chips picks a HarmonyType, a caption describes the selected type, and a
 * row of equal-width swatches shows the colours that applyHarmony returns for the given colour and
 * type.
 */
@Composable
private fun ColorHarmonies(
    color: Color,
    manager: ClipboardManager,
    modifier: Modifier = Modifier
) {
    // Starts on COMPLEMENTARY and lives only inside this card.
    var selected by remember { mutableStateOf(HarmonyType.COMPLEMENTARY) }
    // Recomputed whenever the input colour or the selected type changes, because both are remember
    // keys.
    val harmonies by remember(color, selected) {
        derivedStateOf {
            color.applyHarmony(selected)
        }
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
    ) {
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
        ) {
            // One chip per HarmonyType entry, each with weight(1f), so all entries share the row
            // width evenly after the 8dp gaps.
            HarmonyType.entries.forEach { type ->
                val isSelected = type == selected
                InputChip(
                    selected = isSelected,
                    onClick = { selected = type },
                    label = {
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.Center
                        ) {
                            // The chip shows only the icon from icon(type); the label Box fills
                            // the chip width so the icon sits centred.
                            Icon(
                                icon(type),
                                contentDescription = null
                            )
                        }
                    },
                    modifier = Modifier.weight(1f)
                )
            }
        }
        // When the selection changes, the old caption animates out and the new one in, using the
        // string resource stored on the type.
        AnimatedContent(
            targetState = selected,
            label = "selected harmony"
        ) {
            Text(
                stringResource(it.stringResId),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = MaterialTheme.typography.bodyMedium.fontSize,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(0.8f)
            )
        }
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
                .padding(horizontal = 16.dp)
        ) {
            // Each harmony colour gets weight(1f), so the swatches split the row evenly; e.g.
            // three colours with two 8dp gaps each take a third of the remaining width.
            harmonies.forEach { harmony ->
                val animatedHarmony by animateColorAsState(targetValue = harmony, label = "box color")
                // Same label-colour rule as the other swatches, applied to the animated colour so
                // the label follows the fade.
                val textColor = animatedHarmony.inverse(
                    fraction = { if (it) 0.8f else 0.5f },
                    darkMode = animatedHarmony
                        .luminance() < 0.3f
                )
                // 方块间距根据需要设置
                Box(
                    modifier = Modifier
                        .heightIn(min = 120.dp)
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(animatedHarmony)
                        .clickable {
                            // Copies the target harmony colour without its leading '#', regardless
                            // of any running animation.
                            manager.setText(AnnotatedString(harmony.formattedColor().removePrefix("#")))
                        },
                    contentAlignment = Alignment.TopStart,
                ) {
                    Icon(
                        imageVector = Icons.Rounded.ContentCopy,
                        contentDescription = "copy",
                        tint = textColor,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(4.dp)
                            .size(28.dp)
                            .background(animatedHarmony.copy(alpha = 1f), RoundedCornerShape(8.dp))
                            .padding(2.dp)
                    )
                    Text(
                        text = harmony.toHex(),
                        color = textColor,
                        fontSize = 12.sp,
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(4.dp)
                            .background(animatedHarmony.copy(alpha = 1f), RoundedCornerShape(8.dp))
                            .padding(horizontal = 4.dp)
                    )
                }
            }
        }
    }
}

/**
 * Shading card: from one colour it builds three lists with mixWith, using Color.Black, a fixed
 * colour constant and Color.White as the second colour, all with the same count, and shows them as
 * three side-by-side columns of swatches.
 */
@Composable
private fun ColorShading(
    color: Color,
    manager: ClipboardManager,
    modifier: Modifier = Modifier,
) {
    // Variant count shared by all three lists; it starts at 5 and the slider below keeps it within
    // 2 to 15.
    var count by remember { mutableIntStateOf(5) }
    // Both the colour and count are remember keys, so changing either rebuilds the list; mixStart
    // is 0.9 here.
    val shades by remember(color, count) {
        derivedStateOf {
            color.mixWith(color2 = Color.Black, amount = count, mixStart = 0.9f)
        }
    }
    // Uses the same count and mixStart as shades, but with Color(0xFF8E918F) as the second colour.
    val tones by remember(color, count) {
        derivedStateOf {
            color.mixWith(color2 = Color(0xFF8E918F), amount = count, mixStart = 0.9f)
        }
    }
    // Uses Color.White as the second colour and starts from 0.8 instead of 0.9.
    val tints by remember(color, count) {
        derivedStateOf {
            color.mixWith(color2 = Color.White, amount = count, mixStart = 0.8f)
        }
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
    ) {
        Row(verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
        ) {
            Text("变体", modifier = Modifier.padding(start = 8.dp), fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            Text("$count", fontWeight = FontWeight.Bold)
        }
        // Same 2..15 range and 12 steps as the mixer slider, so count only takes whole values;
        // e.g. a reported 4.9998 is rounded to 5 rather than truncated to 4.
        RenrevikSlider(value = count.toFloat(),
            onValueChange = { count = it.roundToInt() },
            valueRange = 2f..15f,
            steps = 12,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp))
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
        ) {
            // Pairs each list with its heading resource; the list order gives the columns tints,
            // tones, shades from left to right.
            listOf(
                tints to R.string.tints,
                tones to R.string.tones,
                shades to R.string.shades
            ).forEach { (colors, stringRes) ->
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.weight(1f)
                ) {
                    // Heading above each column; its bottom padding separates it from the first
                    // swatch.
                    Text(
                        stringResource(stringRes),
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(bottom = 8.dp)
                    )
                    // Swatch shapes depend on the index and the length of this column's own list,
                    // so each column is shaped independently.
                    colors.forEachIndexed { index, color ->
                        val animatedColor by animateColorAsState(targetValue = color, label = "box color")
                        // Label colour follows the animated colour, switching darkMode when its
                        // luminance crosses 0.3.
                        val textColor = animatedColor.inverse(
                            fraction = { if (it) 0.8f else 0.5f },
                            darkMode = animatedColor
                                .luminance() < 0.3f
                        )
                        // 方块间距根据需要设置
                        Box(
                            modifier = Modifier
                                .heightIn(min = 100.dp)
                                .fillMaxWidth()
                                .clip(
                                    ContainerShapeDefaults.shapeForIndex(
                                        index,
                                        colors.size
                                    )
                                )
                                .background(animatedColor)
                                .clickable {
                                    // Copies the target colour's formatted text without '#', even
                                    // while the swatch is still animating.
                                    manager.setText(
                                        AnnotatedString(color.formattedColor().removePrefix("#"))
                                    )
                                },
                            contentAlignment = Alignment.TopStart,
                        ) {
                            Icon(
                                imageVector = Icons.Rounded.ContentCopy,
                                contentDescription = "copy",
                                tint = textColor,
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(4.dp)
                                    .size(28.dp)
                                    .background(animatedColor.copy(alpha = 1f), RoundedCornerShape(8.dp))
                                    .padding(2.dp)
                            )
                            // Hex label from the target colour, drawn on a chip painted with the
                            // animated one.
                            Text(
                                text = color.toHex(),
                                color = textColor,
                                fontSize = 12.sp,
                                modifier = Modifier
                                    .align(Alignment.BottomStart)
                                    .padding(4.dp)
                                    .background(animatedColor.copy(alpha = 1f), RoundedCornerShape(8.dp))
                                    .padding(horizontal = 4.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}
